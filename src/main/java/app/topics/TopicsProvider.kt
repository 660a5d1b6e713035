package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.java.internal.asListenableFuture
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** Retrieves topics through a [TopicsManager] and exposes them as futures. */
abstract class TopicsProvider {
    /** Returns topics asynchronously. */
    abstract fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    /**
     * Implementation class that uses [TopicsManager]. The [TopicsManager] instance passed to this
     * is always non-null.
     */
    private class TopicsProviderImpl(
        private val topicsManager: TopicsManager
    ) : TopicsProvider() {
        // Each call starts a new coroutine on Dispatchers.Default. The returned future completes
        // with the response, or fails with whatever getTopics throws.
        override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
            CoroutineScope(Dispatchers.Default).async {
                // getTopics suspends, so it runs inside async to be exposed as a future to callers
                // that cannot suspend.
                topicsManager.getTopics(request)
            }.asListenableFuture()
    }

    companion object {
        /**
         * Creates [TopicsProvider] instance by using [TopicsManager] factory method. This method
         * returns null if [TopicsManager] factory method returns null.
         *
         * @return [TopicsProviderImpl] instance if [TopicsManager] factory method returns
         *   non-null. Else, returns null.
         */
        @JvmStatic
        fun createOrNull(context: Context): TopicsProvider? {
            // A null from obtain is passed through unchanged, so callers must check the result
            // before fetching topics.
            return TopicsManager.obtain(context)?.run { TopicsProviderImpl(this) }
        }
    }
}
