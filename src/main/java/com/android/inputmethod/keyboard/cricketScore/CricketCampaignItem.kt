/*
 * Describes one cricket campaign: banner and logo images, click URL, trackers, placements, text
 * and distribution percentage, with every field nullable.
 */
package com.android.inputmethod.keyboard.cricketScore

import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker

data class CricketCampaignItem(
    val bannerImageURL: String?,
    val clickTrackers: List<ImpressionTracker?>?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val impressionTrackers: List <ImpressionTracker?>?,
    val logoImageURL: String?,
    val placements: List<String?>?,
    val text: String?
)
