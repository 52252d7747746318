package com.obtetro.zalnqw.aichat

/** The name other screens use for the AI chat helper. */
typealias AiChatHelper = AIChatWeb
