package com.zalveren.ui_moment.model

import java.io.Serializable

/**
 * The make-friends filter: the age range and the gender asked for (0 all, 1 male, 2 female).
 * Kept in memory and on disk by FilterMakeFriendService.
 */
data class FilterMakeFriendsModel(var minAge: Int, var maxAge: Int, var gender: Int) : Serializable
