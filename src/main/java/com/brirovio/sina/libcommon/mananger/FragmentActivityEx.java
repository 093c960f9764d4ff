/*
 * Base activity for the app's screens. It applies the chosen language to its context and gives
 * every inflated TextView one of four approved typefaces. It also asks for fresh cached screen
 * sizes on configuration changes and records each created activity in ActivityStack. The font rule
 * works by putting a LayoutInflater.Factory2 in front of AppCompat's own view creation.
 */
package com.brirovio.sina.libcommon.mananger;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.brirovio.sina.libcommon.utils.ActivityStack;
import com.brirovio.sina.libcommon.utils.AppFontManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

public class FragmentActivityEx extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The localized context replaces the base context before any resources are loaded, so
        // strings and layouts resolve in the selected language.
        super.attachBaseContext(MultiLanguageUtil.getInstance().getLocalizedContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called after super, so the activity has already taken newConfig when the cached height
        // and width getters are asked again with true.
        ViewUtils2.getScreenHeightCached(this, true);
        ViewUtils2.getScreenWidthCached(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate. A LayoutInflater accepts only one factory, and AppCompat
        // installs its own only when none is set, so this order lets this factory win while still
        // delegating to AppCompat.
        installTypefaceFactory();
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    private void installTypefaceFactory() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Delegating keeps AppCompat's widget substitution. When the delegate returns
                // null, the inflater builds the view itself, and that view never gets the font
                // check.
                View view = getDelegate().createView(parent, name, context, attrs);
                if(view!=null&&view instanceof TextView){
                    TextView tv = (TextView)view;
                    Typeface typeface = tv.getTypeface();
                    if(typeface!= null&&(
                            typeface.equals(AppFontManager.dinCondensedBold)
                                    ||typeface.equals(AppFontManager.pslOmyimBold)
                                    ||typeface.equals(AppFontManager.robotoMedium)
                                    ||typeface.equals(AppFontManager.robotoRegular)
                            )){
                        return view;
                    }else{
                        // Any TextView, including subclasses such as Button or EditText, is
                        // switched to robotoMedium when its typeface is null or not one of the
                        // four app fonts.
                        tv.setTypeface(AppFontManager.robotoMedium);
                    }
                    return view;
                }
                return view;
            }

            @Override
            public View onCreateView(String s, Context context, AttributeSet attrs) {
                // Returning null leaves view creation to the inflater.
                return null;
            }
        });
    }
}
