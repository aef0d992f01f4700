/*
 * Data holder for a dialog, read from server JSON or built locally. The outer fields set its
 * texts, page and look, and the two nested Button objects describe what each button shows and
 * runs. Every object field stays null when the source leaves it out, including styles, close and
 * confirm, so readers check them before use.
 */
package com.selmero.reader.model.bean;

/**
 * A server pop-up or a local notice: texts, its page and model, optional styles, and the close
 * and confirm buttons.
 */
public class CommonDialogInfo {
    private String title;
    private String subTitle;
    private String intro;
    /**
     * router and model are kept as raw strings. This class neither checks nor interprets them.
     */
    private String router;
    private String model;
    private TenantStyle styles;
    /**
     * Either button may be absent, and then its field is null.
     */
    private Button close;
    private Button confirm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public TenantStyle getStyles() {
        return styles;
    }

    public void setStyles(TenantStyle styles) {
        this.styles = styles;
    }

    public Button getClose() {
        return close;
    }

    public void setClose(Button close) {
        this.close = close;
    }

    public Button getConfirm() {
        return confirm;
    }

    public void setConfirm(Button confirm) {
        this.confirm = confirm;
    }

    /**
     * A dialog button: its text and the jump type and value it runs.
     */
    public static class Button {
        private String text;
        /**
         * type chooses the kind of jump and value is its argument. Both are plain strings passed
         * on as given.
         */
        private String type;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
