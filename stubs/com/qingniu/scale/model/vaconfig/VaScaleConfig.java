/*
 * Replacement for the scale library's VA scale settings.
 */
package com.qingniu.scale.model.vaconfig;

public class VaScaleConfig {
    private Buzzer buzzerSetting = Buzzer.NO_SET;

    public Buzzer getBuzzerSetting() {
        return buzzerSetting;
    }

    public void setBuzzerSetting(Buzzer buzzerSetting) {
        this.buzzerSetting = buzzerSetting;
    }
}
