/*
 * Serializable user profile whose fields map through fastjson @JSONField to capitalized JSON keys
 * such as UserName and Sex. userId has no annotation, so its JSON key is its own field name. The
 * no-argument constructor allows empty creation before the fields are filled. The getters return
 * the public fields unchanged.
 */
package app.user.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @JSONField(name = "UserName")
    public String userName;
    @JSONField(name = "UserHeader")
    public String userHeader;
    @JSONField(name = "Age")
    public int age;
    @JSONField(name = "Constellation")
    public String constellation;
    @JSONField(name = "Sex")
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
