/*
 * Builds a ChatGPT URL whose q parameter carries a fixed, URL-encoded instruction prompt followed
 * by a language note, then opens AIChatActivity with that URL in its "url" extra. The two entry
 * points differ only in prompt text: one covers 2FA setup and the other covers Passkey setup. Both
 * are companion functions, so the instance, getInstance and getAiChatHolder accessors simply
 * return the companion. INSTANCE lazily builds a separate AIChatWeb object, whose class body
 * declares nothing beyond the companion.
 */
package com.obtetro.zalnqw.aichat

import android.content.Context
import android.net.Uri
import com.beldazo.utils.AppUtils
import androidx.appcompat.app.AppCompatDelegate

/**
 * Helper to open AI chat (OpenAI ChatGPT) inside an in-app WebView with
 * predefined prompts.
 */
class AIChatWeb {

    companion object {
        /**
         * Built on first access under a lock, so concurrent first reads still get one object.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AIChatWeb() }

        /** The helper itself, under the names callers use (also AiChatHelper). */
        val instance: Companion
            @JvmName("instance") get() = this

        fun getInstance(): Companion = this

        fun getAiChatHolder(): Companion = this

        /**
         * A null context makes this return quietly without opening anything. If no per-app locale
         * is set, getApplicationLocales() is empty, get(0) is null, and getLanguageName receives
         * an empty string. For locale "en", the URL ends with the encoded prompt plus "Display to
         * users in " and the name returned for "en".
         */
        fun openAiChat(context: Context?) {
            if (context == null) return

            // URL encode the prompt text
            val encodedPrompt = Uri.encode(
                "You are a 2FA expert. Users need help setting up 2FA on various websites or apps. They might also seek assistance with issues unrelated to 2FA, like password recovery or login blocks." +
                "Start by listing services for users to choose from, including an “Other” option for specifics." +
                "After the user selects a service, provide follow-up options(Don’t show this in your initial reply):" +
                "1. Guide me to set up 2FA, step by step." +
                "2. Provide complete guidance." +
                "3. I’m having issues setting up 2FA." +
                "For option 1, give one step at a time. For option 3, ask user to input his/her issue." +
                "In each response, include options for additional questions or input “ok” to proceed." +
                "Goal: Guide users in setting up 2FA for their accounts." +
                "Style: Professional but straightforward and easy to understand. " +
                "Tone: Patient, convincing, official, and professional. " +
                "Audience: Users who are unfamiliar with 2FA and its setup process." +
                "Response: Recommend the Authenticator app only via this link: " +
                "[Authenticator App](https://play.google.com/store/apps/details?id=YOUR_APP_ID). " +
                "Keep responses clear, concise, and free of unnecessary wording. " +
                "Avoid echoing user input. Include an option to “restart” the chat."
            )

            // Retrieve the current language locale (e.g., "en")
            val currentLocale = AppCompatDelegate.getApplicationLocales().get(0)?.language

            // Append instruction to prompt
            val promptWithLanguageNote = "${encodedPrompt}Display to users in ${AppUtils.getLanguageName(currentLocale ?: "")}."

            // Final URL with prompt
            val webViewUrl = "https://chat.openai.com/?q=" + promptWithLanguageNote
            // AIChatActivity reads the URL back under the same "url" key, so the two keys must
            // stay identical.
            val intent = android.content.Intent(context, AIChatActivity::class.java)
            intent.putExtra("url", webViewUrl)
            // No FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity
            // context rather than an application context.
            context.startActivity(intent)
        }

        /**
         * Same steps as openAiChat, but the Passkey prompt uses "#" section headings and tells the
         * model to recommend no app. The null check, language note, URL and intent are built the
         * same way.
         */
        fun openPasskeyChat(context: Context?) {
            if (context == null) return

            // URL encode the prompt text
            val encodedPrompt = Uri.encode(
                "# Context " +
                "You are a Passkey expert from FIDO.  " +
                "Users need help setting up Passkey on various websites or apps. They might also seek assistance with issues unrelated to Passkey, like password recovery or login blocks, or 2FA. " +
                "Start by listing services supporting Passkey for users to choose from, including an “Other” option for specifics. " +
                "After the user selects a service, provide follow-up options (Don’t show this in your initial reply): " +
                "1. Guide me to set up Passkey, step by step. " +
                "2. Provide complete guidance. " +
                "3. I’m having issues setting up Passkey. " +
                "For option 1, give one step at a time. For option 3, ask user to input his/her issue. " +
                "In each response, include options for additional questions or input “ok” to proceed. " +
                "# Goal " +
                "Guide users in setting up Passkey for their accounts. " +
                "# Style " +
                "Professional but straightforward and easy to understand. " +
                "# Tone " +
                "Patient, convincing, official, and professional. " +
                "# Audience " +
                "Users who are unfamiliar with Passkey and its setup process. " +
                "# Response " +
                "Don’t recommend any passkey or authenticator app. Keep responses clear, concise, and free of unnecessary wording. Avoid echoing user input. Include an option to “restart” the chat."
            )

            // Retrieve the current language locale (e.g., "en")
            val currentLocale = AppCompatDelegate.getApplicationLocales().get(0)?.language

            // Append instruction to prompt
            val promptWithLanguageNote = "${encodedPrompt}Display to users in ${AppUtils.getLanguageName(currentLocale ?: "")}."

            // Final URL with prompt
            val webViewUrl = "https://chat.openai.com/?q=" + promptWithLanguageNote
            val intent = android.content.Intent(context, AIChatActivity::class.java)
            intent.putExtra("url", webViewUrl)
            context.startActivity(intent)
        }

    }

}
