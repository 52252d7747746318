package autofill

/**
 * Access to the autofill tables (field_type, autofill_hint, ...). The app reads none of them yet;
 * they are only seeded.
 */
interface AutofillDao
