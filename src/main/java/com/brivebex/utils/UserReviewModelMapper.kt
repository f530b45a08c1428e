package com.brivebex.utils

import com.brivebex.pojo.UserReviewsModel
import com.brivebex.pojo.user.UserReviews

/**
 * The user's own reviews as list rows: venue name and address, the first rating and the first
 * review; amenity ratings only when a rating exists.
 */
fun getUserReviewsModels(list: List<UserReviews>): MutableList<UserReviewsModel> {
    val models = ArrayList<UserReviewsModel>()
    for (userReviews in list) {
        val model = UserReviewsModel()
        model.name = userReviews.name ?: userReviews.fullName
        model.address = userReviews.address
        model.getAroundPrimaryImage = userReviews.getAroundPrimaryImage
        userReviews.ratings?.firstOrNull()?.let {
            model.ratings = it.rating
            model.ratingUpdatedAt = it.rating_updated_at
            updateAmenitiesRatings(userReviews, model)
        }
        userReviews.reviews?.firstOrNull()?.let {
            model.reviews = it.review
            model.reviewsUpdatedAt = it.reviewUpdatedAt
        }
        models.add(model)
    }
    return models
}

fun updateAmenitiesRatings(userReviews: UserReviews, model: UserReviewsModel) {
    model.amenityRatings = userReviews.rating?.map { UserReviewsModel.AmenityRating(it.placeAttributeId, it.rating) }
}
