/*
 * Analytics events for mode and program choices, with mode ids in the 1000x range and program ids
 * in the 2000x range.
 */
package pl.brivovia.vacuactivapp.analytics

enum class AnalyticsEvent(val id: Int) {

    SELECT_MODE_VACUUM(10001),
    SELECT_MODE_INFRARED(10002),
    SELECT_MODE_VACUUM_INFRARED(10003),

    SELECT_PROGRAM_MANUAL(20001),
    SELECT_PROGRAM_SOFTWALK(20002),
    SELECT_PROGRAM_AEROBIC(20003),
    SELECT_PROGRAM_FASTBURNING(20004),
    SELECT_PROGRAM_HEAVYTRAINING(20005),
    SELECT_PROGRAM_LYMPHATIC_DRAINAGE(20006);

}
