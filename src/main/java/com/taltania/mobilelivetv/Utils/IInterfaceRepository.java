/*
 * Generic repository contract: add, update, delete or get one by int id, or list all.
 */
package com.taltania.mobilelivetv.Utils;

import java.util.List;

public interface IInterfaceRepository<T> {

    void Add(T type);
    void Update(T type);
    void DeleteById(int id);
    T Get(int id);
    List<T> GetAll();

}
