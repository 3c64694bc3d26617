package app.ui.personalresult;

import f.b.a.n.b;

public class PersonalResultItem {

    @b(name = "id")
    public int itemId;

    @b(name = "Title")
    public String title;

    @b(name = "ImgUrl")
    public String imgUrl;

    @b(name = "Content")
    public String content;

    @b(name = "Status")
    public int status;

    @b(name = "Tip")
    public String tip;

    @b(name = "ExpiredTime")
    public String expiredTime;

    @b(name = "Expired")
    public boolean expired;

}
