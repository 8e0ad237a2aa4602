package com.velvetec.ecomsdk

import com.velvetec.ecomsdk.data.style.AppStyle
import com.velvetec.ecomsdk.util.Constant

/** Налаштування SDK, які задає застосунок до запуску платежу. */
object VelvetecSDK {

    private var style = AppStyle()

    @Constant.Language
    private var language = Constant.Language.SYSTEM

    private var additionalCustomize = false

    private var standartResultFlow = true

    @JvmStatic
    fun getAppStyle(): AppStyle = style

    @JvmStatic
    fun setAppStyle(appStyle: AppStyle) {
        style = appStyle
    }

    /** Мова екранів SDK ([Constant.Language]); SYSTEM - мова пристрою. */
    @JvmStatic
    fun getLanguage(): String = language

    @JvmStatic
    fun setLanguage(@Constant.Language language: String) {
        this.language = language
    }

    /** true - екрани деталей платежу з полями в стилі [AppStyle.editTextStyleAdditional]. */
    @JvmStatic
    fun isAdditionalCustomize(): Boolean = additionalCustomize

    @JvmStatic
    fun setAdditionalCustomize(additionalCustomize: Boolean) {
        this.additionalCustomize = additionalCustomize
    }

    /** true - помилка платежу показується на екрані помилки; false - одразу повертається як результат. */
    @JvmStatic
    fun isStandartResultFlow(): Boolean = standartResultFlow

    @JvmStatic
    fun setStandartResultFlow(standartResultFlow: Boolean) {
        this.standartResultFlow = standartResultFlow
    }
}
