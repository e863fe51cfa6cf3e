package com.evdanix.ssx.app_ssx.helper

import android.app.Activity

/** Opens the learning planner (route 22). */
fun Activity.navigate() = RouteNavigator.navigate(this, LEARNING_PLANNER_ROUTE)

private const val LEARNING_PLANNER_ROUTE = 22
