/*
 * Shows a language picker whose rows come from the languages table, each holding a locale code and
 * the ids of its row, check box and label. Tapping a row clears every mark, saves the code through
 * PreferenceStore, applies it as the app locale with AppCompatDelegate and marks the matching row
 * again. The highlight colours are read from the theme in initView, so marking only shows the
 * right colours after initView has run. A native ad is placed into adFrame on start and released
 * in onDestroy.
 */
package com.obtetro.zalnqw.settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.LocaleListCompat
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.calvania.core.ads.AdManager
import com.app.base.mvi.BaseMviActivity
import com.google.android.material.color.MaterialColors
import authenticator.passkey.two.factor.authentication.otp.R
import android.content.Context
import android.content.Intent
import androidx.activity.TargetRunnable
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityLanguageBinding

/**
 * The activity itself is the click listener for every language row, and binding is cast to
 * ActivityLanguageBinding wherever it is used.
 */
class LanguageActivity : BaseMviActivity<ViewBinding>(), View.OnClickListener {

    /**
     * The layout is inflated with its parent for layout params but is not attached to it here.
     */
    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewBinding =
        ActivityLanguageBinding.inflate(layoutInflater, parent, false)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LanguageActivity::class.java))
        }

        // Same as start, kept as a second entry point.
        fun launch(context: Context) = start(context)
    }

    // Language code with the ids of its row, check box and label; an empty code follows the system locale
    private val languages: Array<Quadruple<String, Int, Int, Int>> = arrayOf(
        Quadruple("", R.id.system, R.id.chk_system, R.id.tv_system),
        Quadruple("en", R.id.english, R.id.chk_english, R.id.tv_english),
        Quadruple("es", R.id.spanish, R.id.chk_spanish, R.id.tv_spanish),
        Quadruple("de", R.id.german, R.id.chk_german, R.id.tv_german),
        Quadruple("fr", R.id.french, R.id.chk_french, R.id.tv_french),
        Quadruple("it", R.id.italy, R.id.chk_italy, R.id.tv_italy),
        Quadruple("pt", R.id.portuguese, R.id.chk_portuguese, R.id.tv_portuguese),
        Quadruple("tr", R.id.turkish, R.id.chk_turkish, R.id.tv_turkish),
        Quadruple("nl", R.id.dutch, R.id.chk_dutch, R.id.tv_dutch),
        Quadruple("fi", R.id.finnish, R.id.chk_finnish, R.id.tv_finnish),
        Quadruple("sv", R.id.swedish, R.id.chk_swedish, R.id.tv_swedish),
        Quadruple("no", R.id.norwegian, R.id.chk_norwegian, R.id.tv_norwegian),
        Quadruple("ar", R.id.arabic, R.id.chk_arabic, R.id.tv_arabic),
        Quadruple("ru", R.id.russian, R.id.chk_russian, R.id.tv_russian),
        Quadruple("ja", R.id.japanese, R.id.chk_japanese, R.id.tv_japanese),
        Quadruple("ko", R.id.korean, R.id.chk_korean, R.id.tv_korean),
        Quadruple("in", R.id.indonesian, R.id.chk_indonesian, R.id.tv_indonesian),
        Quadruple("zh", R.id.traditional_chinese, R.id.chk_traditional_chinese, R.id.tv_traditional_chinese)
    )

    /**
     * Both colours stay 0 until initView reads colorOnBackground and colorPrimary, falling back to
     * black and blue.
     */
    private var defaultTextColor = 0
    private var selectedColor = 0
    /**
     * Kept so onDestroy can release the ad.
     */
    private var nativeAd: com.google.android.gms.ads.nativead.NativeAd? = null

    override fun initView(savedInstanceState: Bundle?) {
        val adManager = AdManager.getInstance()
        nativeAd = adManager.populateNativeAd(this, (binding as ActivityLanguageBinding).adFrame, 0)
        defaultTextColor = MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnBackground, Color.BLACK)
        selectedColor = MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimary, Color.BLUE)

        (binding as ActivityLanguageBinding).languageList.children.forEach { it.setOnClickListener(this) }

        (binding as ActivityLanguageBinding).btnBack.setOnClickListener { finish() }
        (binding as ActivityLanguageBinding).btnOk.setOnClickListener { finish() }

        (binding as ActivityLanguageBinding).languageList.post { selectCurrentLanguage() }
    }

    /** Clears every row (TargetRunnable kind 11, before updateViews). */
    fun updateLanguageList() = clearSelection()

    /** Marks the row of the applied language (TargetRunnable kind 11). */
    fun updateViews() = selectCurrentLanguage()

    /**
     * Only the first application locale is used. An empty locale list gives null, so language
     * becomes "" and the system row is marked. A locale of pt-BR gives "pt", which marks the
     * Portuguese row. A language not in the table, such as "pl", finds nothing and also falls back
     * to the system row.
     */
    private fun selectCurrentLanguage() {
        val appLocale = AppCompatDelegate.getApplicationLocales().get(0)
        val language = appLocale?.language ?: ""
        val currentLanguage = languages.find { it.first == language }
        val color = selectedColor

        // The system entry has an empty code, so it is handled through the binding's own system
        // fields in the else branch.
        if (currentLanguage != null && currentLanguage.first.isNotEmpty()) {
            (binding as ActivityLanguageBinding).languageList.findViewById<View>(currentLanguage.second).isSelected = true
            (binding as ActivityLanguageBinding).languageList.findViewById<AppCompatCheckBox>(currentLanguage.third).isChecked = true
            (binding as ActivityLanguageBinding).languageList.findViewById<TextView>(currentLanguage.fourth).setTextColor(color)
        } else {
            (binding as ActivityLanguageBinding).system.isSelected = true
            (binding as ActivityLanguageBinding).chkSystem.isChecked = true
            (binding as ActivityLanguageBinding).tvSystem.setTextColor(color)
        }
    }

    private fun clearSelection() {
        // The safe calls skip any id that is not found under languageList.
        languages.forEach { lang ->
            (binding as ActivityLanguageBinding).languageList.findViewById<View>(lang.second)?.isSelected = false
            (binding as ActivityLanguageBinding).languageList.findViewById<AppCompatCheckBox>(lang.third)?.isChecked = false
            (binding as ActivityLanguageBinding).languageList.findViewById<TextView>(lang.fourth)?.setTextColor(defaultTextColor)
        }
    }

    /**
     * The order is clear, save, read back, apply, then mark. Tapping the Spanish row saves "es"
     * and applies forLanguageTags("es"). Tapping the system row, or any child with no table entry,
     * saves "" and applies an empty locale list, so the app follows the device locale.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        val selected = languages.find { it.second == v.id }

        clearSelection()
        PreferenceStore.getInstance().saveLanguage(selected?.first ?: "")

        // The tag is read back from the stored "language" key rather than taken from selected.
        val languageTag = PreferenceStore.getInstance().prefs.getString("language", "")!!
        if (languageTag.isNotEmpty()) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag))
        } else {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        }
        // Marked from the locale just applied, so the new row is the checked one.
        selectCurrentLanguage()
        // The rows are marked again once the new locale is in place.
        (binding as ActivityLanguageBinding).languageList.post(TargetRunnable(this, 11))
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy().
        nativeAd?.destroy()
        super.onDestroy()
    }
}
