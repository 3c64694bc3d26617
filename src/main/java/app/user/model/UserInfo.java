package app.user.model;

import f.b.a.n.b;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @b(name = "UserName")
    public String userName;
    @b(name = "UserHeader")
    public String userHeader;
    @b(name = "Age")
    public int age;
    @b(name = "Constellation")
    public String constellation;
    @b(name = "Sex")
    public int sex = 0;
    public String userId;

    public UserInfo() {
    }

    public UserInfo(String userId, String userName, String userHeader, int age, String constellation, int sex) {
        this.userId = userId;
        this.userName = userName;
        this.userHeader = userHeader;
        this.age = age;
        this.constellation = constellation;
        this.sex = sex;
    }

    public String getUserId() {
        return userId;
    }

    public int getAge() {
        return age;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getUserName() {
        return userName;
    }

    public int getSex() {
        return sex;
    }
}
