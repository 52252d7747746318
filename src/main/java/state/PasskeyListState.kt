package state

import com.obtetro.zalnqw.db.Passkey.Passkey
import u2.ApiResult

/** The stored passkey list as a result (the app's one result wrapper). */
typealias PasskeyListState = ApiResult<List<Passkey>>
