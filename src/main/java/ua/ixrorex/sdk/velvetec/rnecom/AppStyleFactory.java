/*
 * Builds the SDK's AppStyle from Android color resources that are resolved through the React
 * context. createStyles asks two private helpers for a button style and a title text style. It
 * then sets the toolbar color, both sub-styles and the caller's type on one new AppStyle. Every
 * call creates fresh objects, so no style instance is shared between calls.
 */
package ua.ixrorex.sdk.velvetec.rnecom;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReactContext;
import com.velvetec.ecomsdk.data.style.AppStyle;
import com.velvetec.ecomsdk.data.style.ButtonStyle;
import com.velvetec.ecomsdk.data.style.TextStyle;

public final class AppStyleFactory {

    /**
     * The type is passed through unchanged. Colors are resolved at call time, so the context must
     * be able to resolve every R.color entry used here.
     */
    public AppStyle createStyles(ReactContext reactContext, int type) {
        AppStyle appStyle = new AppStyle();

        ButtonStyle buttonStyle = createButtonStyles(reactContext);
        TextStyle textStyle = createTextStyles(reactContext);

        appStyle.setToolbarColor(ContextCompat.getColor(reactContext, R.color.clearBlue));
        appStyle.setButtonStyle(buttonStyle);
        appStyle.setTitleTextStyle(textStyle);
        appStyle.setType(type);

        return appStyle;
    }

    private ButtonStyle createButtonStyles(ReactContext reactContext) {
        ButtonStyle buttonStyle = new ButtonStyle();

        buttonStyle.setCornerRadius(100F);
        buttonStyle.setBackgroundColor(ContextCompat.getColor(reactContext, R.color.colorYellowButton));
        buttonStyle.setTextColor(ContextCompat.getColor(reactContext, R.color.colorLinesDark));

        return buttonStyle;
    }

    private TextStyle createTextStyles(ReactContext reactContext) {
        TextStyle textStyle = new TextStyle();

        textStyle.setTextColor(ContextCompat.getColor(reactContext, R.color.colorWhite));

        return textStyle;
    }
}
