package sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper

// The support-library SQLite open-helper types under the names the app code uses.
typealias OpenHelper = SupportSQLiteOpenHelper
typealias OpenHelperFactory = SupportSQLiteOpenHelper.Factory
typealias OpenHelperConfiguration = SupportSQLiteOpenHelper.Configuration
