package com.calvania.core.billing

/** Features with a free limit: ADD_2FA and ADD_PASSKEY are free while fewer than 2 items exist, CLOUD_BACKUP is paid only. */
enum class FunctionId {
    ADD_2FA,
    ADD_PASSKEY,
    CLOUD_BACKUP,
}
