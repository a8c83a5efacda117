package com.evnovan.targasystem.fragments.pages

/**
 * Keys for the portal name, host and port, shared by string value.
 */
private const val PORTAL_NAME = "TARGASYSTEM_PORTAL_NAME"
private const val PORTAL_HOST = "TARGASYSTEM_PORTAL_HOST"
private const val PORTAL_PORT = "TARGASYSTEM_PORTAL_PORT"
