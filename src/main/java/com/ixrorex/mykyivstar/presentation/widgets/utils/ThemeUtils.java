package com.ixrorex.mykyivstar.presentation.widgets.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.config.ThemeInfo;
import com.ixrorex.mykyivstar.presentation.widgets.constants.WidgetConstants;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/*
 * The theme resource xml file uses the following tags structure:
 * <size_1x1> - tags indicating the widget size.
 *   <transparency_0> - tags for the transparency level.
 *     <locale_en>    - tags for the locale.
 *       <resource_name_0 resId="resource_id"/>  - the tag of a resource referenced by name. Resource type is taken from the required resources map.
 *       <resource_name_0 resValue="rrggbbaa"/>  - the tag of a color given as a hex value.
 *     </locale_en>
 *   </transparency_0>
 * </size_1x1>
 */
public class ThemeUtils {

    private static final String LOG_TAG = "THEME_UTILS";

    private static final String SIZE_TAG_SIGN = "size_";
    private static final String TRANSPARENCY_TAG_SIGN = "transparency_";
    private static final String LOCALE_TAG_SIGN = "locale_";
    private static final SparseArray<String> widgetSizeTags = widgetSizeTagsInit();

    private static SparseArray<String> widgetSizeTagsInit() {
        SparseArray<String> tags = new SparseArray<>(4);
        tags.put(0, SIZE_TAG_SIGN + "1x1");
        tags.put(1, SIZE_TAG_SIGN + "2x1");
        tags.put(2, SIZE_TAG_SIGN + "3x2");
        tags.put(3, SIZE_TAG_SIGN + "4x1");
        return tags;
    }

    private ThemeUtils() {
    }


    /**
     * Select resources by theme name using the "en" locale. May be used in case of non-dependent from locale themes
     *
     * @param context,                  interface to global information about an application environment
     * @param themeName,                resource name of xml with theme description
     * @param widgetRequiredResourceMap, required resource list. It should be complete. If some resource is missing then default value will be returned
     * @return map of theme resources
     */
    public static Map<String, Integer> getResourcesMapByTheme(Context context, String themeName, int widgetType, int transparencyLevel, Map<String, Class<?>> widgetRequiredResourceMap) {
        // The locale tag is built from "en". If "en" is not in ALLOWED_LANGUAGES, it becomes
        // locale_unknown.
        return getResourcesMapByTheme(context, themeName, widgetType, transparencyLevel, "en", widgetRequiredResourceMap);
    }

    /**
     * Select resources by theme name. May be used in case of locale-depended themes
     *
     * @param context,                  interface to global information about an application environment
     * @param themeName,                resource name of xml with theme
     * @param widgetRequiredResourceMap, required resource list. It should be complete. If some resource is missing then default value will be returned
     * @return map of theme resources
     */
    public static Map<String, Integer> getResourcesMapByTheme(Context context, String themeName, int widgetType, int transparencyLevel, String locale, Map<String, Class<?>> widgetRequiredResourceMap) {
        Map<String, Integer> themeResourceMap = new HashMap<>();
        // Throws NullPointerException when themeName is not a field of R.xml.
        Integer xmlResId = Objects.requireNonNull(getResId(themeName, R.xml.class));

        Resources themeResources = context.getResources();
        XmlResourceParser themeXmlParser = themeResources.getXml(xmlResId);

        ThemeXmlParserTags currentFilteringTags = new ThemeXmlParserTags();
        ThemeXmlParserTags requiredFilteringTags = new ThemeXmlParserTags();
        requiredFilteringTags.sizeTag = getSizeTagByWidgetType(widgetType);
        requiredFilteringTags.transTag = getTranspTagByTranspLevel(transparencyLevel);
        requiredFilteringTags.localeTag = getLocaleTagByLocale(locale);

        try {
            while (themeXmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {

                switch (themeXmlParser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        Map<String, Integer> resourceItem = onStartTag(context, widgetRequiredResourceMap, themeXmlParser, requiredFilteringTags, currentFilteringTags);
                        if (!resourceItem.isEmpty()) {
                            themeResourceMap.putAll(resourceItem);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        onEndTag(themeXmlParser, currentFilteringTags);
                        break;
                    }
                }

                // The event type is checked before advancing, so the first event is handled before
                // next() is called.
                themeXmlParser.next();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        }
        // Runs whether or not the scan ended with an exception.
        themeXmlParser.close();

        // Only plain keys are compared, so a color given only by resValue sends the map through
        // fillInByDefault. That method accepts the postfixed key and adds nothing for it.
        if (themeResourceMap.keySet().containsAll(widgetRequiredResourceMap.keySet())) {
            Log.d(LOG_TAG, "The resources of the theme [" + currentFilteringTags.themeFriendlyName + "] are fully formed.");
        } else {
            Set<String> missedResources = fillInByDefault(widgetRequiredResourceMap, themeResourceMap);
            Log.d(LOG_TAG, "The theme [" + currentFilteringTags.themeFriendlyName + "] was supplemented by the missing elements:" + missedResources);
        }

        return themeResourceMap;
    }


    /**
     * Extracts theme resources. May be used in case of locale-depended themes
     * <size_1x1>
     * <transparency_0>
     * <locale_en>
     * <resource_name_0 resId="resource_id"/>
     * <resource_name_0 resValue="rrggbbaa"/>
     *
     * @param context,                  interface to global information about an application environment
     * @param widgetRequiredResourceMap map of required resources
     * @param xmlParser,                xml parser reference
     * @param rft,                      filtering tags item for result xml branch checking to target tag matching
     * @param cft,                      filtering tags item to keep current theme parsing state
     * @return single map of theme resources from single resource tag
     */
    private static Map<String, Integer> onStartTag(Context context, Map<String, Class<?>> widgetRequiredResourceMap, XmlResourceParser xmlParser, ThemeXmlParserTags rft, ThemeXmlParserTags cft) {

        String tagName = xmlParser.getName();

        // The root tag carries the friendly name, which is used only in the log messages at the
        // end.
        if(tagName.equals("ThemeResources")){
            cft.themeFriendlyName = getThemeFriendlyName(xmlParser, context);
            Log.d(LOG_TAG, "Friendly theme name = " + cft.themeFriendlyName);
        }
        else if (tagName.startsWith(SIZE_TAG_SIGN)) {
            cft.sizeTag = tagName;
        } else if (tagName.startsWith(TRANSPARENCY_TAG_SIGN)) {
            cft.transTag = tagName;
        } else if (tagName.startsWith(LOCALE_TAG_SIGN)){
            cft.localeTag = tagName;
        } else if (widgetRequiredResourceMap.containsKey(tagName) && cft.isTagsMatch(rft)) {
            return getResourceItem(xmlParser, widgetRequiredResourceMap.get(tagName), tagName);
        }

        return new HashMap<>();
    }


    /**
     * Resets target tag if end tag was found
     *
     * @param xmlParser,  xml parser reference
     * @param currentFilteringTags, current XML state
     */
    private static void onEndTag(XmlResourceParser xmlParser, ThemeXmlParserTags currentFilteringTags) {

        String tagName = xmlParser.getName();

        if (tagName.startsWith(SIZE_TAG_SIGN)) {
            currentFilteringTags.sizeTag = "";
        } else if (tagName.startsWith(TRANSPARENCY_TAG_SIGN)) {
            currentFilteringTags.transTag = "";
        } else if (tagName.startsWith(LOCALE_TAG_SIGN)) {
            currentFilteringTags.localeTag = "";
        }
    }

    /**
     * Adds missed resources by default value
     *
     * @param widgetRequiredResourceList - list of resources for target widget
     * @param currentResourceList        - resources from target theme
     * @return item keys of themeResourceMap which were filled by default value
     */
    private static Set<String> fillInByDefault(Map<String, Class<?>> widgetRequiredResourceList, Map<String, Integer> currentResourceList) {
        Set<String> missedResourcesKeys = new HashSet<>();
        for (Map.Entry<String, Class<?>> resourceItem : widgetRequiredResourceList.entrySet()) {
            String key = resourceItem.getKey();
            Class<?> value = resourceItem.getValue();
            // A resource counts as present under either its plain key or its value key. This
            // method fills currentResourceList in place.
            if (!currentResourceList.containsKey(key) && !currentResourceList.containsKey(key + WidgetConstants.THEME_POSTFIX_BY_VALUE)) {
                // Required types other than color and drawable get no value but are still reported
                // as missed.
                if (value.equals(R.color.class)) {
                    currentResourceList.put(key, R.color.colorMandy100);
                } else if (value.equals(R.drawable.class)) {
                    currentResourceList.put(key, R.drawable.alert_default_0_2);
                }
                missedResourcesKeys.add(key);
            }
        }
        return missedResourcesKeys;
    }

    /**
     * Extracts one resource item
     *
     * @param themeXmlParser theme resource xml stream
     * @param resourceClass  resource type class
     * @param name           resource name
     * @return resource xml node as map entry
     */
    private static Map<String, Integer> getResourceItem(XmlResourceParser themeXmlParser, Class<?> resourceClass, String name) {
        Map<String, Integer> newParsedThemeItem = new HashMap<>(1);
        String resItemId = themeXmlParser.getAttributeValue(null, "resId");
        if (resItemId != null) {
            Integer resId = getResId(resItemId.trim(), resourceClass);
            if (resId != null) {
                newParsedThemeItem.put(name, resId);
            }
        } else {
            String resItemValue = themeXmlParser.getAttributeValue(null, "resValue");
            resItemValue = resItemValue.replace("0x", "").replace("#", "").trim();
            try {
                // Parsed as a Long because eight hex digits can exceed Integer.MAX_VALUE.
                // intValue() keeps the low 32 bits: "ffffffff" gives 4294967295L, which becomes
                // -1. More than sixteen hex digits overflow the long and throw
                // NumberFormatException, which is logged, and the entry is skipped.
                Long lVal = Long.valueOf(resItemValue, 16);
                Integer iVal = lVal.intValue();
                // Raw values are stored under the name plus THEME_POSTFIX_BY_VALUE, not under the
                // plain name. getColorFromResources and fillInByDefault look for this key, but
                // getResIdOrDefault does not.
                newParsedThemeItem.put(name + WidgetConstants.THEME_POSTFIX_BY_VALUE, iVal);
            } catch (NumberFormatException ignore) {
                Log.d(LOG_TAG, ignore.toString());
            }
        }

        return newParsedThemeItem;
    }

    /**
     * Extracts theme friendly name
     *
     * @param themeXmlParser, - theme resource xml stream
     * @return theme friendly name
     */
    private static String getThemeFriendlyName(XmlResourceParser themeXmlParser, Context context) {
        // Used when neither attribute is present, or when friendlyNameId names no string resource.
        String resThemeName = "Unknown theme name";
        String resItemId = themeXmlParser.getAttributeValue(null, "friendlyNameId");
        // friendlyNameId takes precedence. If it is present but unresolvable, friendlyName is not
        // consulted.
        if(resItemId != null){
            Integer resId = getResId(resItemId, R.string.class);
            if(resId != null){
                try {
                    resThemeName = context.getResources().getString(resId);
                } catch (Resources.NotFoundException exception){
                    Log.d(LOG_TAG, exception.toString());
                }
            }
        }else{
            String nameStr = themeXmlParser.getAttributeValue(null, "friendlyName");
            if(nameStr != null){
                resThemeName = nameStr;
            }
        }

        return resThemeName;
    }


    /**
     * Extracts resource by name
     *
     * @param themeResourceMap, map of theme resources
     * @param name,             resource name
     * @param defResId,         default resource id
     * @return resource id
     */
    public static int getResIdOrDefault(Map<String, Integer> themeResourceMap, String name, int defResId) {
        // Only the plain key is read. Values stored with THEME_POSTFIX_BY_VALUE are not seen here.
        Integer resId = themeResourceMap.get(name);
        if (resId != null) {
            return resId;
        } else {
            return defResId;
        }
    }


    /**
     * Extracts resource by name
     *
     * @param themeResourceMap, map of theme resources
     * @param name,             resource name
     * @param context,          interface to global information about an application environment
     * @return resource color as Integer
     */
    public static int getColorFromResources(Map<String, Integer> themeResourceMap, String name, Context context) {

        Integer colorResId = themeResourceMap.get(name);
        Integer color = null;

        // With no resource id, the raw color value is used directly and is not resolved through
        // the context.
        if (colorResId == null) {
            // Fall back to a raw color value parsed from the theme
            colorResId = themeResourceMap.get(name + WidgetConstants.THEME_POSTFIX_BY_VALUE);
            color = colorResId;
        } else {
            try{
                color = ContextCompat.getColor(context, colorResId);
            } catch(Resources.NotFoundException exception ){
                Log.d(LOG_TAG, exception.toString());
            }
        }


        // Returns 0, fully transparent black, when neither key exists or the color id cannot be
        // resolved.
        if (color != null) {
            return color;
        } else {
            return 0;
        }
    }

    /**
     * Extracts color by name
     *
     * @param context,                          interface to global information about an application environment
     * @param themeName,                        theme resource xml filename
     * @param widgetType,                       widget metric
     * @param transparencyLevel,                theme transparency level
     * @param name,                             color resource name
     * @return color as int
     */
    public static int getColorFromResources(Context context, String themeName, int widgetType, int transparencyLevel, String name) {
        Map<String, Class<?>> requiredColor = new HashMap<>();
        requiredColor.put(name, R.color.class);

        Map<String, Integer> requiredResMap = getResourcesMapByTheme(context, themeName, widgetType, transparencyLevel, requiredColor);
        return getColorFromResources(requiredResMap, name, context);
    }

    public static Map<String, Class<?>> getConfigActivityRequiredResourcesList() {
        Map<String, Class<?>> configActivityRequiredResourcesList = new HashMap<>();
        configActivityRequiredResourcesList.put("preview_transparency_0", R.drawable.class);
        configActivityRequiredResourcesList.put("preview_transparency_1", R.drawable.class);
        configActivityRequiredResourcesList.put("preview_transparency_2", R.drawable.class);
        return configActivityRequiredResourcesList;
    }

    /**
     * Widget specific resource list generation
     *
     * @param widgetId, the widget type
     * @return required resource list
     */
    public static Map<String, Class<?>> getRequiredResourcesList(int widgetId) {
        Map<String, Class<?>> widgetRequiredResourceMap = new HashMap<>();

        widgetRequiredResourceMap.put("background", R.drawable.class);
        widgetRequiredResourceMap.put("header", R.drawable.class);
        widgetRequiredResourceMap.put("header_text_color", R.color.class);
        widgetRequiredResourceMap.put("update_indicator_active_state_color", R.color.class);
        widgetRequiredResourceMap.put("update_indicator_passive_state_color", R.color.class);
        widgetRequiredResourceMap.put("update_indicator_passive_state_image_id", R.drawable.class);
        widgetRequiredResourceMap.put("update_error_image_id", R.drawable.class);
        widgetRequiredResourceMap.put("update_ok_image_id", R.drawable.class);
        widgetRequiredResourceMap.put("update_ok_color", R.color.class);
        widgetRequiredResourceMap.put("last_update_ok_color", R.color.class);
        widgetRequiredResourceMap.put("last_update_regular_color", R.color.class);
        widgetRequiredResourceMap.put("balances_regular_color", R.color.class);
        widgetRequiredResourceMap.put("balances_alert_color", R.color.class);
        widgetRequiredResourceMap.put("message_text_color", R.color.class);
        widgetRequiredResourceMap.put("action_text_color", R.color.class);
        widgetRequiredResourceMap.put("last_update_alert_text_color", R.color.class);
        widgetRequiredResourceMap.put("update_error_text_color", R.color.class);

        // Types 1, 2 and 3 add extra entries, and any other value gets only the common set. Types
        // 2 and 3 share the big-widget set, and 2 also adds the services divider.
        switch (widgetId) {
            case 1: {
                widgetRequiredResourceMap.put("header_image_id", R.drawable.class);
                widgetRequiredResourceMap.put("header_image_color", R.color.class);
                break;
            }
            case 2: {
                widgetRequiredResourceMap.put("services_divider_image_id", R.drawable.class);
                widgetRequiredResourceMap.put("services_divider_color", R.color.class);
                addResourcesForBigWidgets(widgetRequiredResourceMap);
                break;
            }
            case 3: {
                addResourcesForBigWidgets(widgetRequiredResourceMap);
                break;
            }
        }

        return widgetRequiredResourceMap;
    }


    /**
     * Widget specific resource list generation
     *
     * @param widgetRequiredResourceMap, the target widget resource list
     */
    private static void addResourcesForBigWidgets(Map<String, Class<?>> widgetRequiredResourceMap) {
        widgetRequiredResourceMap.put("notify_text_color", R.color.class);
        widgetRequiredResourceMap.put("services_text_color", R.color.class);
        widgetRequiredResourceMap.put("last_update_alert_background_color", R.color.class);
        widgetRequiredResourceMap.put("top_up_text_color", R.color.class);
        widgetRequiredResourceMap.put("top_up_background_color", R.color.class);
        widgetRequiredResourceMap.put("notify_image_id", R.drawable.class);
        widgetRequiredResourceMap.put("last_update_alert_background_image_id", R.drawable.class);
        widgetRequiredResourceMap.put("top_up_background_image_id", R.drawable.class);
        // Duplicates the entries added for type 1, so types 1, 2 and 3 all require the header
        // image.
        widgetRequiredResourceMap.put("header_image_id", R.drawable.class);
        widgetRequiredResourceMap.put("header_image_color", R.color.class);
    }

    /**
     * Collects info about all theme xml resources. Only the first default theme keeps its default sign
     *
     * @param context, interface to global information about an application environment
     * @return list of themes info, default theme first
     */
    public static List<ThemeInfo> getThemesList(Context context) {
        Field[] all = R.xml.class.getFields();

        List<ThemeInfo> themesInfo = new ArrayList<>();
        boolean isDefaultThemeFound = false;

        for (Field item : all) {

            String name = item.getName();
            // Only R.xml fields named with the "theme_" prefix are treated as themes.
            if (name.startsWith("theme_")) {
                try {
                    XmlResourceParser themeXmlParser = context.getResources().getXml(item.getInt(null));
                    ThemeInfo newThemeInfo = getThemeInfo(name, themeXmlParser, context);
                    if (newThemeInfo != null) {
                        // Only the first theme flagged as default keeps the flag, and later ones
                        // are cleared. Which one comes first depends on the order of R.xml fields
                        // returned by reflection, and that order is not specified.
                        if (isDefaultThemeFound) {
                            newThemeInfo.setDefaultTheme(false);
                        } else {
                            isDefaultThemeFound = newThemeInfo.isDefaultTheme();
                        }

                        themesInfo.add(newThemeInfo);
                    }

                    themeXmlParser.close();
                } catch (IllegalAccessException e) {
                    Log.d(LOG_TAG, e.getLocalizedMessage());
                }
            }
        }

        sortByDefaultThemeSign(themesInfo);

        return themesInfo;
    }

    /**
     * Sorts ThemeInfo list by item DefaultTheme attribute
     *
     * @param themesInfo - list of themes info
     */
    private static void sortByDefaultThemeSign(List<ThemeInfo> themesInfo) {
        // Collections.sort is stable. Returning 0 for equal default flags keeps the reflection
        // order among them, and a default theme compares as smaller, so it moves to the front.
        Collections.sort(themesInfo, (themeInfo1, themeInfo2) -> {
            boolean isDefaultEq = themeInfo1.isDefaultTheme() == themeInfo2.isDefaultTheme();
            boolean isFirstDefault = themeInfo1.isDefaultTheme();
            int isEq = isDefaultEq ? 0 : 1; // items with the same default sign keep their order
            int isFirstMin = isFirstDefault ? -1 : 1; // if element is default then it should have min index
            return isEq == 0 ? 0 : isFirstMin;
        });
    }

    /**
     * Extracts one resource item
     *
     * @param themeXmlParser themeXmlParser, - theme resource xml stream
     * @param themeName      resource name
     * @return theme info item
     */
    private static ThemeInfo getThemeInfo(String themeName, XmlResourceParser themeXmlParser, Context context) {
        ThemeInfo newThemeInfo = null;

        try {
            while (themeXmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (themeXmlParser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        String tagName = themeXmlParser.getName();
                        if (tagName.equals("ThemeResources")) {
                            String cft = getThemeFriendlyName(themeXmlParser, context);
                            boolean isDefaultTheme = Boolean.parseBoolean(themeXmlParser.getAttributeValue(null, "isDefaultTheme"));
                            List<Integer[]> dominantColors = getDominantColorsList(context, themeXmlParser);

                            Log.d(LOG_TAG, "Friendly theme name = " + cft + "; isDefaultTheme = " + isDefaultTheme + "; dominantColors = " + dominantColors);

                            newThemeInfo = new ThemeInfo(themeName, cft, isDefaultTheme, dominantColors);
                            // Stops at the first ThemeResources tag, and the rest of the document
                            // is not read. Returns null when the document has no such tag, and
                            // getThemesList then skips the theme.
                            return newThemeInfo;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                }
                themeXmlParser.next();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        }

        return newThemeInfo;
    }

    private static List<Integer[]> getDominantColorsList(Context context, XmlResourceParser themeXmlParser) {
        List<Integer[]> dominantColors = new ArrayList<>();
        String dominantColorsStr = themeXmlParser.getAttributeValue(null, "dominantColors");
        // The attribute is a "|"-separated list of items, each "color" or "color;border". Items
        // that resolve to nothing are dropped, and at most five are kept. For example,
        // "#ff000000;#ffffffff" gives [-16777216, -1].
        String[] dominantColorsStrList = dominantColorsStr.split("\\|");
        for (String dominantColorStr : dominantColorsStrList) {
            Integer[] dominantColorItem = getDominantColorItem(context, dominantColorStr);
            if (dominantColorItem != null) {
                dominantColors.add(dominantColorItem);
                if(dominantColors.size() == 5){
                    return dominantColors;
                }
            }
        }

        return dominantColors;
    }

    /**
     * Parses one dominant color item and its optional border color
     *
     * @param dominantColorStr - dominantColorStr string
     * @return dominantColorIntegers list
     */
    private static Integer[] getDominantColorItem(Context context, String dominantColorStr) {
        Integer[] dominantColor = null;
        String[] letOrBorderStr = dominantColorStr.split(";");

        if(letOrBorderStr.length != 0){
            Integer value = getColorValue(context, letOrBorderStr[0]);
            int dataLength = 0;

            if(value != null){
                dataLength++;
            }

            Integer border = null;
            // A border is read only when the item has exactly two parts. With three or more parts,
            // every part after the first is ignored.
            if(letOrBorderStr.length == 2){
                border = getColorValue(context, letOrBorderStr[1]);
                if(border != null){
                    dataLength++;
                }
            }

            if(dataLength > 0){
                dominantColor = new Integer[dataLength];
                dominantColor[0] = value;
                if(dataLength == 2){
                    dominantColor[1] = border;
                }
            }
        }

        return dominantColor;
    }

    /**
     * Extracts color value as color int
     *
     * @param context,  interface to global information about an application environment
     * @param colorValueStr - color item
     * @return color int, or null if it can not be resolved
     */
    private static Integer getColorValue(Context context, String colorValueStr){

        colorValueStr = colorValueStr.trim();

        // Here a hex value needs a "#" or "0x" prefix. Without one, the string is looked up as an
        // R.color name. This differs from resValue, where the prefix is optional.
        if (colorValueStr.startsWith("#") || colorValueStr.startsWith("0x")) {
            colorValueStr = colorValueStr.replace("0x", "").replace("#", "");

            try {
                Long lVal = Long.valueOf(colorValueStr, 16);
                return lVal.intValue();
            }catch (NumberFormatException e){
                Log.d(LOG_TAG, e.getLocalizedMessage());
            }
        }else{
            Integer colorResId = getResId(colorValueStr, R.color.class);
            if(colorResId != null){
                return ContextCompat.getColor(context, colorResId);
            }
        }

        return null;
    }



    /**
     * Extracts res id as Integer
     *
     * @param resName -        resource name
     * @param resourceClass -  resource type class
     * @return resource id
     */
    public static Integer getResId(String resName, Class<?> resourceClass) {
        try {
            Field idField = resourceClass.getDeclaredField(resName);
            // The field is static, so the receiver passed to getInt is ignored. Any failure, such
            // as an unknown name or a non-int field, yields null.
            return idField.getInt(idField);
        } catch (Exception ignore) {
            return null;
        }
    }

    private static String getSizeTagByWidgetType(int widgetType) {
        // Keys 0..3 map to size_1x1, size_2x1, size_3x2 and size_4x1. Any other type gives
        // "size_unknown", so only unwrapped resources match it, unless a tag has that exact name.
        return widgetSizeTags.get(widgetType, "size_unknown");
    }

    private static String getTranspTagByTranspLevel(int transpLevel) {
        // Only levels 0, 1 and 2 are recognised. For example, 1 gives "transparency_1" and 5 gives
        // "transparency_unknown".
        List<Integer> transpLevels = Arrays.asList(0, 1, 2);
        if(transpLevels.contains(transpLevel)){
            return TRANSPARENCY_TAG_SIGN + transpLevel;
        } else{
            return TRANSPARENCY_TAG_SIGN + "unknown";
        }
    }

    private static String getLocaleTagByLocale(String locale){

        // A locale not in ALLOWED_LANGUAGES gives "locale_unknown", which leaves only resources
        // outside locale wrappers.
        return (WidgetConstants.ALLOWED_LANGUAGES.contains(locale)) ? (LOCALE_TAG_SIGN + locale) : (LOCALE_TAG_SIGN + "unknown");
    }

    /**
     * Extracts current theme id
     *
     * @param sp -           shared preferences instance
     * @param appWidgetId -  widget id
     * @return target theme id, widget based resource
     */
    public static String getCurrentThemeId(SharedPreferences sp, int appWidgetId) {
        // Falls back from the per-widget key, to "theme_id_default", to "theme_light". An empty
        // string at each step moves on to the next.
        String theme_id = sp.getString("widget_theme_id_" + appWidgetId, "");
        if (theme_id != null && theme_id.isEmpty()) {
            theme_id = sp.getString("theme_id_default", "");
        }

        if(theme_id != null && theme_id.isEmpty()) //Default value
            theme_id = "theme_light";
        return theme_id;
    }

    private static class ThemeXmlParserTags {

        private String sizeTag = "";
        private String transTag = "";
        private String localeTag = "";
        private String themeFriendlyName = "";

        private boolean isTagsMatch(ThemeXmlParserTags requiredTags) {
            // An empty current tag counts as a match, so a resource that sits outside any size,
            // transparency or locale wrapper applies to every widget type, level and locale.
            // Wrappers reset to empty when they close (see onEndTag), so resources after a closed
            // wrapper are unfiltered again.
            return (sizeTag.equals(requiredTags.sizeTag) || sizeTag.isEmpty()) &&
                    (transTag.equals(requiredTags.transTag) || transTag.isEmpty()) &&
                    (localeTag.equals(requiredTags.localeTag) || localeTag.isEmpty());
        }

    }

}
