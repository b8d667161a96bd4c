/*
 * Holds a count and a MoodType; id and timestamp stay outside data-class equality.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.model

data class MoodData(
        var count: Int, var type: MoodType) {
    var id: Long = 0

    var timestamp: Long = System.currentTimeMillis()

    fun setTimestamp() {
        timestamp = System.currentTimeMillis()
    }
}
