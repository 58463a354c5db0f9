/*
 * Request body that callers fill through its setters only. Every field stays null until set, and
 * which ones a call needs depends on option.
 */
package com.norvomex.landlord.data.network.request;

import com.norvomex.module.base.model.BaseModel;

/**
 * Body of the newPwd endpoint; option 1 asks for an SMS code, option 2 changes the password.
 */
public class ChgPasswordRequest extends BaseModel {

    /**
     * A boxed Integer, so an option never set stays null rather than 0.
     */
    private Integer option;

    private String phone;

    private String captcha;

    private String oldPassword;

    private String newPassword;

    public void setOption(Integer option) {
        this.option = option;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
