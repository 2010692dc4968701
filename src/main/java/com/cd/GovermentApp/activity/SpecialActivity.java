/*
 * Only inflates the special-topic layout; no views or data are set up here.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;

import com.cd.GovermentApp.R;

/**
 * 专题activity
 *
 */
public class SpecialActivity extends Base {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
    }
}
