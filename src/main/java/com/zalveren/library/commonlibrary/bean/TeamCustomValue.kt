package com.zalveren.library.commonlibrary.bean

/**
 * The app server's part of a team (the IM team's extServer JSON): the region it was created for.
 */
class TeamCustomValue(var province: String = "", var city: String = "")
