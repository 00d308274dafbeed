/*
 * Shows the guide layout with one inflated item and two buttons. Either button closes the screen
 * with RESULT_OK, so the caller tells agree from decline only by the "agree" extra and not by the
 * result code.
 */
package com.autonavi.cvc.app.da.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;

/**
 * First-run disclaimer: answers MainActivity with RESULT_OK and the boolean extra "agree".
 */
public class GuideAnim extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_anim);
        ViewGroup guide = findViewById(R.id.guide_anim);
        // A non-null root makes inflate attach the new item to the guide container itself.
        View.inflate(this, R.layout.guide_anim_item, guide);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    /**
     * Leaving with Back skips this, and the caller then gets RESULT_CANCELED with no data.
     */
    private void answer(boolean agree) {
        setResult(RESULT_OK, new Intent().putExtra("agree", agree));
        finish();
    }
}
