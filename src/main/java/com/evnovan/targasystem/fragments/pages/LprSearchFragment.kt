package com.evnovan.targasystem.fragments.pages

/**
 * Same strings as LoginFragment's keys; being file-private, each file declares its own copy.
 */
private const val PORTAL_NAME = "TARGASYSTEM_PORTAL_NAME"
private const val PORTAL_HOST = "TARGASYSTEM_PORTAL_HOST"
private const val PORTAL_PORT = "TARGASYSTEM_PORTAL_PORT"
private const val PORTAL_TOKEN = "TARGASYSTEM_PORTAL_TOKEN"

private const val DATE_PICKER_FRAGMENT_TAG = "datetime_picker_dialog_fragment_tag"
