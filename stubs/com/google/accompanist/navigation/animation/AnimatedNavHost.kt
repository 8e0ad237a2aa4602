// Stand-in for Accompanist Navigation Animation (com.google.accompanist.navigation.animation): navigation-compose's NavHost animates by itself.
package com.google.accompanist.navigation.animation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

@Composable
fun rememberAnimatedNavController(): NavHostController = rememberNavController()
