/*
 * TextView that loads its typeface at construction from a font file found through FileStorage. If
 * loading throws, it falls back to the default typeface. The two shorter constructors chain into
 * the three-argument one, so every instance goes through the font setup.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallero.sdk.storage.FileStorage;
import com.dallero.sdk.storage.SdkUtils;

public class AdTextView extends TextView {

    private Context context;
    /**
     * Label passed with any font-loading exception to SdkUtils.reportException.
     */
    private String tag = "ADTextView";

    public AdTextView(Context context) {
        this(context,null);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before makeTypeface runs, because that method reads context.
        this.context = context;
        setTypeface(makeTypeface());
    }

    private Typeface makeTypeface()
    {
        Typeface typeface;
        try{
            // Any exception thrown while locating or loading the font is reported and replaced by
            // Typeface.DEFAULT, so construction continues.
            typeface = Typeface.createFromFile(FileStorage.getFile(context,FileStorage.fontName).getPath());
        }catch (Exception e){
            SdkUtils.reportException(context,e,tag,"makeTypeface");
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public void setTextStyle(int style){
        // Keeps the current font family and changes only the style, e.g. Typeface.BOLD.
        setTypeface(getTypeface(),style);
    }

}
