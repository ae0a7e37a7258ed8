package com.belterix.model

/**
 * Body of ApiInterface.getAboutData; nothing reads a member of it.
 */
class About
