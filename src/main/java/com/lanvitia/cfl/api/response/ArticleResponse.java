/*
 * Wraps a single nested Article whose only field is its HTML content string.
 */
package com.lanvitia.cfl.api.response;

/**
 * Reply with one article; null when absent.
 */
public class ArticleResponse extends APIResponse {

    private Article article;

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * An article's HTML content, shown in a WebView.
     */
    public static class Article {

        /**
         * Null until set, and stored exactly as given, with no escaping or checks.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
