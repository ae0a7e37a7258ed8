// Stand-in for the two servers the app calls and that cannot be had here: the channel's backend (API key list,
// livetv, getprograms) and the YouTube Data API v3 (activities, videos). Every answer is computed from the request
// and stubs/server/stub-data.json; okhttp3's MockWebServer does the HTTP work. pointAppAt sends the app's requests here.
package com.belterix.stub

import android.os.Handler
import android.os.Looper
import com.belterix.api.ApiClient
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class StubServer(dataFile: File = File("stubs/server/stub-data.json")) : Dispatcher() {
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val keys = data.getAsJsonArray("apiKeys").map { it.asString }
    val server = MockWebServer().also { it.dispatcher = this }

    fun start(): StubServer = also { server.start() }

    /** Swaps ApiClient's cached Retrofit for one that sends every request here and calls back on the main looper. */
    fun pointAppAt() {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        val mainLooper = Handler(Looper.getMainLooper())
        val retrofit = ApiClient.getClient().newBuilder().client(client).callbackExecutor { mainLooper.post(it) }.build()
        ApiClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, retrofit)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        return when (url.encodedPath()) {
            "/dashboard/api_key_list.php" -> json(Gson().toJsonTree(keys))
            "/dashboard/index.php/api/livetv" -> liveTv(request)
            "/tvchannel/getprograms" -> json(programs(url))
            "/youtube/v3/activities" -> withKey(url) { activities(url.queryParameter("channelId")) }
            "/youtube/v3/videos" -> withKey(url) { videos(url.queryParameter("id").orEmpty().split(",")) }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(body: Any): MockResponse = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun withKey(url: HttpUrl, answer: () -> Any): MockResponse =
        if (url.queryParameter("key") in keys) json(answer()) else json("{\"error\":{\"code\":403}}").setResponseCode(403)

    private fun uploads(channelId: String?) =
        data.getAsJsonObject("channels").getAsJsonArray(channelId)?.map { it.asJsonObject } ?: emptyList()

    /**
     * Every upload of the channel comes back in one answer, and the part, maxResults and pageToken
     * parameters are ignored, unlike the YouTube Data API, which pages activities (five per page
     * unless maxResults says otherwise, at most 50) and fills only the parts asked for.
     */
    private fun activities(channelId: String?) = items(uploads(channelId)) { video ->
        JsonObject().apply {
            add("snippet", JsonObject().apply {
                add("title", video.get("title"))
                // thumbnails are paths on this server, so that nothing is fetched from outside
                add("thumbnails", obj("high", obj("url", JsonPrimitive(server.url(video.get("thumbnail").asString).toString()))))
            })
            add("contentDetails", obj("upload", obj("videoId", video.get("videoId"))))
        }
    }

    /**
     * Only id and contentDetails.duration are filled, whatever the part parameter asks, whereas
     * the YouTube Data API returns each part that the request names.
     */
    private fun videos(ids: List<String>): JsonObject {
        val all = data.getAsJsonObject("channels").entrySet().flatMap { uploads(it.key) }
        val found = ids.mapNotNull { id -> all.firstOrNull { it.get("videoId").asString == id } }
        return items(found) { video ->
            JsonObject().apply {
                add("id", video.get("videoId"))
                add("contentDetails", obj("duration", video.get("duration")))
            }
        }
    }

    private fun programs(url: HttpUrl): JsonObject {
        val found = url.queryParameter("channel") == data.get("scheduleChannel").asString &&
            isDate(url.queryParameter("pdate"))
        val answer = JsonObject()
        answer.addProperty("error", !found)
        answer.add("programs", if (found) data.getAsJsonArray("programs") else JsonArray())
        return answer
    }

    private fun isDate(text: String?): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { isLenient = false }
        return try {
            text != null && text.length == 10 && format.parse(text) != null
        } catch (e: ParseException) {
            false
        }
    }

    private fun liveTv(request: RecordedRequest): MockResponse {
        val form = HttpUrl.get("http://form/?" + request.body.readUtf8())
        val streams = data.getAsJsonObject("streams").getAsJsonArray(form.queryParameter("unique_id")) ?: JsonArray()
        return json(obj("URL", JsonArray().apply { streams.forEach { add(obj("url", it)) } }))
    }

    private fun items(list: List<JsonObject>, item: (JsonObject) -> JsonObject) =
        obj("items", JsonArray().apply { list.forEach { add(item(it)) } })

    private fun obj(name: String, value: com.google.gson.JsonElement) = JsonObject().apply { add(name, value) }
}
