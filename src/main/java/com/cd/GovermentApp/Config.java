package com.cd.GovermentApp;

/**
 * Server addresses the app uses, held as compile-time constants.
 */
public class Config {

    /**
     * Verify-code image; WenzhengTalkDetail appends "?token=..." so the code matches the session.
     */
    public static final String verifyCodeUrl = "http://api.govportal.example/gov_app/verifycode";
}
