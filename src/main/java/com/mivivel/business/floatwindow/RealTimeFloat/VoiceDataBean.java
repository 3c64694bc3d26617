/*
 * Holds a voice's id, its name and three double values, and exposes each one through a getter and
 * a setter.
 */
package com.mivivel.business.floatwindow.RealTimeFloat;

import app.base.BaseBean;

public class VoiceDataBean extends BaseBean {
    public int id;
    public String voiceName;
    /**
     * d, d2 and d3 are stored and returned exactly as given; nothing here checks their ranges or
     * combines them.
     */
    public double d;
    public double d2;
    public double d3;

    public VoiceDataBean(int id, String voiceName, double d, double d2, double d3) {
        this.id = id;
        this.voiceName = voiceName;
        this.d = d;
        this.d2 = d2;
        this.d3 = d3;
    }

    public double getD() {
        return this.d;
    }

    public double getD2() {
        return this.d2;
    }

    public double getD3() {
        return this.d3;
    }

    public int getId() {
        return this.id;
    }

    public String getVoiceName() {
        return this.voiceName;
    }

    public void setD(double d) {
        this.d = d;
    }

    public void setD2(double d2) {
        this.d2 = d2;
    }

    public void setD3(double d3) {
        this.d3 = d3;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
