/*
 * Shows the instant gift card menu. The email option opens EmailGiftCardV2, and the code option
 * shows or hides a code entry row while recoloring its own button to match. Pickup, mail and QR
 * rows share the same click listener but are matched by no case in onClick.
 */
package com.fenvarix.soleusmassage.giftcard2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvarix.soleusmassage.R;
import com.fenvarix.soleusmassage.header.HeaderTransparent;

public class GiftCardV2 extends Activity implements View.OnClickListener {
    HeaderTransparent headerTransparent;
    LinearLayout number_lyt,email_layout,pickup_layout,mail_layout,qr_layout,code_lyt;
    EditText code_number;
    Context context;
     @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftcard_v2);
        context = this;

        headerTransparent = (HeaderTransparent) findViewById(R.id.header);
        headerTransparent.connectThisActivityAndTitle(this, "INSTANT GIFT CARD");

         number_lyt = (LinearLayout)findViewById(R.id.code_number_lyt);
         email_layout =  (LinearLayout)findViewById(R.id.email_lyt);
         pickup_layout =  (LinearLayout)findViewById(R.id.pickup_lyt);
         mail_layout =  (LinearLayout)findViewById(R.id.mail_lyt);
         qr_layout =  (LinearLayout)findViewById(R.id.qrscan_lyt);
         code_lyt =  (LinearLayout)findViewById(R.id.code_lyt);
          code_number = (EditText)findViewById(R.id.code_number);

         email_layout.setOnClickListener(this);
         pickup_layout.setOnClickListener(this);
         mail_layout.setOnClickListener(this);
         qr_layout.setOnClickListener(this);
         code_lyt.setOnClickListener(this);



    }

    /**
     * Dispatches on the clicked view's id; a view whose id matches no case does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.email_lyt:
                Intent email = new Intent(this,EmailGiftCardV2.class);
                startActivity(email);
            break;
            case R.id.code_lyt:
                // The toggle reads the row's current visibility, so the button color follows the
                // row. A visible row becomes GONE with the plain color, and any other state
                // becomes VISIBLE with the highlight.
                if(number_lyt.getVisibility() == View.VISIBLE){
                    number_lyt.setVisibility(View.GONE);
                   setbuttonColor(false,(LinearLayout)v);
                }

                else{
                    number_lyt.setVisibility(View.VISIBLE);
                    setbuttonColor(true,(LinearLayout)v);
                }

            break;


        }
    }
    /**
     * Requires the button's background to be a GradientDrawable, or the cast throws
     * ClassCastException. The first color is used when highlighted is true, the second otherwise.
     */
    public void setbuttonColor(boolean highlighted,LinearLayout buttonlayout){
        GradientDrawable drawable = (GradientDrawable) buttonlayout.getBackground();
        if(highlighted)
            drawable.setColor(Color.parseColor("#d60a7d"));
        else
            drawable.setColor(Color.parseColor("#13fafafa"));
    }
}
