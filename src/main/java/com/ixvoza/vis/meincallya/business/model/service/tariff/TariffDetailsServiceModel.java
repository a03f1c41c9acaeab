/*
 * Pairs a button state chosen from a fixed set with a free-text notice, both set after
 * construction through setters.
 */
package com.ixvoza.vis.meincallya.business.model.service.tariff;

public class TariffDetailsServiceModel {
    private ButtonState buttonState;
    private String  notice;

    public ButtonState getButtonState() {
        return buttonState;
    }

    public void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * None is an explicit constant; a fresh instance still returns null from getButtonState until
     * it is set.
     */
    public enum ButtonState{
        Cancel,
        DimmedCancel,
        BookTariff,
        BookTariffOptions,
        None
    }
}
