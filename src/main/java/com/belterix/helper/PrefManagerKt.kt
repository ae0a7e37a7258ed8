package com.belterix.helper

const val API_KEY_URL: String ="https://www.apikeys.example/dashboard/api_key_list.php"
