/*
 * Entity with only an integer Id, exposed through a getter alone.
 */
package com.taltania.mobilelivetv.Entities;

public class Bildirim {
    private int Id;

    public int getId() {
        return Id;
    }
}
