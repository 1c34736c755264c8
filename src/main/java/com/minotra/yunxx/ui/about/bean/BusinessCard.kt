/*
 * Holds a single money amount as a string, with data-class equality and copying.
 */
package com.minotra.yunxx.ui.about.bean

data class BusinessCard(val money: String)
