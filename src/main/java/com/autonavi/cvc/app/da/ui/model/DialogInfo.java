/*
 * Immutable value object for a dialog: title, message, both button labels and an event code, with
 * the DIALOG_ and MIRACAST constants as the known codes.
 */
package com.autonavi.cvc.app.da.ui.model;

public class DialogInfo {
    public static final int DIALOG_INSTALL = 201;
    public static final int DIALOG_QUIT = 202;
    public static final int DIALOG_CARRUNNING = 204;
    public static final int DIALOG_DOWNLOAD = 206;
    public static final int DIALOG_UPGRADE = 207;
    public static final int MIRACAST = 107;
    public static final int DIALOG_DOWNLOADING = 208;
    public static final int DIALOG_DOWNLOAD_COMPLETE = 209;
    private final String title;
    private final String message;
    private final int event;
    private final String negative;
    private final String positive;
    /**
     * The positive label comes before the negative one here, the reverse of the field order, so
     * call sites must keep this sequence.
     */
    public DialogInfo(String title, String message,String positive,String negative,int event) {
        this.title = title;
        this.message = message;
        this.event = event;
        this.positive = positive;
        this.negative = negative;
    }
    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getEvent() {
        return event;
    }
}
