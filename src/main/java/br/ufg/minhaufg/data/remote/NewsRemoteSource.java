/*
 * Requests one page of a region's RSS feed through a NewsService made by the injected factory. It
 * then builds a NewsStory from each item's title, link, plain-text description and embedded image.
 * fetchNews is page 1 of fetchNewsPage. Each enqueued call stays in pendingCalls until its
 * response or failure handler removes it, and this is what lets cancel stop the calls still
 * waiting. Failures are split in two: an UnknownHostException becomes a TimeoutException and
 * anything else an AppException, and both carry the original as cause.
 */
package br.ufg.minhaufg.data.remote;

import br.ufg.minhaufg.NewsApiFactory;
import br.ufg.minhaufg.callbacks.NewsCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.AppThrowable;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.models.ImageDto;
import br.ufg.minhaufg.models.rss.NewsItemDto;
import br.ufg.minhaufg.models.rss.RssFeed;
import br.ufg.minhaufg.util.HtmlImageParser;
import br.ufg.minhaufg.util.MapUrlRewriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import timber.log.Timber;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Fetches paged RSS news for a region and maps the items into NewsStory models. It records every
 * call so that cancel can reach it.
 */
public class NewsRemoteSource implements NewsCallbacks {
    private final NewsApiFactory apiFactory;
    private final ArrayList<Call<RssFeed>> pendingCalls;

    public NewsRemoteSource(NewsApiFactory apiFactory) {
        this.apiFactory = apiFactory;
        this.pendingCalls = new ArrayList<>();
    }

    @Override
    public void fetchNews(Region region, NewsCallback successCallback, ErrorCallback errorCallback) {
        fetchNewsPage(region, 1, successCallback, errorCallback);
    }

    @Override
    public void fetchNewsPage(final Region region, int page, final NewsCallback successCallback, final ErrorCallback errorCallback) {
        // The website is the base URL for the API, and the feed URL is the path passed with each
        // call.
        final String newsBaseUrl = region.getWebsite().toString();
        final String newsPath = region.getFeedUrl().toString();

        NewsService api = apiFactory.createApi(newsBaseUrl);
        Call<RssFeed> call = api.fetchPage(newsPath, page);
        // Recorded before sending and dropped once answered, so cancel walks only the calls still
        // in flight.
        pendingCalls.add(call);

        call.enqueue(new Callback<RssFeed>() {

            @Override
            public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                pendingCalls.remove(call);
                ArrayList<NewsStory> stories = new ArrayList<>();

                // A missing body (an HTTP error status) is logged and reported as a failure.
                if (response.body() != null) {
                    for (NewsItemDto dto : response.body().channel.itemList) {
                        NewsStory story = new NewsStory();

                        // The plain text is taken from the raw HTML description before the image
                        // is parsed out of the same string.
                        String descriptionText = HtmlImageParser.extractPlainText(dto.description);

                        try {
                            story.setLinkUrl(new URL(dto.link));
                        } catch (MalformedURLException e) {
                            Timber.v(e, "Invalid link: %s", dto.link);
                        }

                        try {
                            ImageDto image = HtmlImageParser.parseImage(dto.description);
                            String largeImagePath = image.getSrc();
                            // Relative image paths get the website prefix, so /img/a.jpg becomes
                            // the website followed by /img/a.jpg; anything starting with http,
                            // including https, is kept as it is.
                            if (!largeImagePath.startsWith("http")) {
                                largeImagePath = region.getWebsite() + largeImagePath;
                            }

                            // The large path is the full image, kept as the source URL, and its
                            // rewritten form is the smaller display image.
                            String smallImagePath = MapUrlRewriter.rewriteMapUrl(largeImagePath);

                            try {
                                story.setImageUrl(new URL(smallImagePath));
                                story.setSourceUrl(new URL(largeImagePath));
                            } catch (MalformedURLException e) {
                                Timber.v(e, "smallImagePath: %s\nlargeImagePath: %s", smallImagePath, largeImagePath);
                            }

                            // The image's alt text is stored as the author, so a story with no
                            // image has no author.
                            story.setAuthor(image.getAlt());
                        } catch (AppThrowable e) {
                            Timber.v(e, "No image found in this item description: %s", dto.description);
                        }

                        story.setTitle(dto.title);
                        story.setDescription(descriptionText);
                        stories.add(story);
                    }
                } else {
                    Timber.e("Response body is null: %s\nRequest details: %s", response, call.request());
                    // This is routed to the callback's own onFailure so that the error is mapped
                    // like any transport failure.
                    onFailure(call, new HttpException(response));
                    return;
                }

                successCallback.onNewsLoaded(stories);
            }

            @Override
            public void onFailure(Call<RssFeed> call, Throwable t) {
                pendingCalls.remove(call);
                if (t instanceof UnknownHostException) {
                    // An unresolvable host is reported as a TimeoutException rather than as a
                    // generic AppException.
                    notifyUnknownHost(t, errorCallback);
                } else {
                    notifyError(t, errorCallback);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Retrofit reports a cancelled call through onFailure, so each call is removed there and
        // reaches the caller as an AppException through notifyError.
        for (Call<RssFeed> call : pendingCalls) {
            call.cancel();
        }
    }

    private void notifyError(Throwable t, ErrorCallback errorCallback) {
        AppException throwable = new AppException();
        throwable.initCause(t);
        errorCallback.onError(throwable);
    }

    private void notifyUnknownHost(Throwable t, ErrorCallback errorCallback) {
        TimeoutException throwable = new TimeoutException();
        throwable.initCause(t);
        errorCallback.onError(throwable);
    }
}
