package app.ixrilio;

import f.b.a.n.b;

/**
 * The annotation keys Id and Title differ in case from the fields.
 */
public class IxmeLinCategory {


    @b(name = "Id")
    public int id;

    @b(name = "Title")
    public String title;
}
