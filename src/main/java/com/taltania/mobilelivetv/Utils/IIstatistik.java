/*
 * Repository contract for Istatistik that adds a lookup by search text returning an ArrayList.
 */
package com.taltania.mobilelivetv.Utils;

import com.taltania.mobilelivetv.Entities.Istatistik;

import java.util.ArrayList;

public interface IIstatistik extends IInterfaceRepository<Istatistik> {
    ArrayList<Istatistik> GetAllBySearch(String aramaText);
}
