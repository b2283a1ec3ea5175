/*
 * Draws charts by reading an HTML template from assets/www and replacing its placeholders with
 * JavaScript-literal text built from the categories and ChartLines. The result is loaded into an
 * embedded WebView, using the asset folder as base URL. Callers set the type, name, categories and
 * lines, then call draw; nothing redraws on its own. The type picks both the template and which
 * point list of each line is read.
 */
package com.lanvitia.cfl.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChartView extends ViewSwitcher {
    /**
     * These are mutable static ints compared by value in buildContent. Any value other than
     * COLUMN_STACK, TRACKER, BAR_STACK or COLUMN falls through to the LINE template.
     */
    public static int LINE = 1;
    public static int COLUMN_STACK = 2;
    public static int TRACKER = 3;
    public static int BAR_STACK = 4;
    public static int COLUMN = 5;


    private Context context;
    private WebView webView;

    private int type = LINE;
    private String name = "";
    private List<String> categories = new ArrayList<String>();
    private List<ChartLine> lines = new ArrayList<ChartLine>();

    /**
     * Serves as the base for relative references inside the loaded template, so those references
     * resolve against the app's www assets.
     */
    private static final String CHART_BASE_URL = "file:///android_asset/www/";


    public ChartView(Context context) {
        super(context);
        initView(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The annotations permit the API 16 call setAllowFileAccessFromFileURLs. The surrounding catch
     * of Throwable also absorbs an error from a platform that lacks that method, so setup still
     * continues.
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    protected void initView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_chart_line, null);

        webView = (WebView) view.findViewById(R.id.view_chart);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        try {
            webSettings.setAllowFileAccessFromFileURLs(true);
        } catch (Throwable e) {
        }

        // Returning false leaves console messages to the WebView's default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                return false;
            }
        });

        webSettings.setSupportZoom(true);          //支持缩放
        webSettings.setBuiltInZoomControls(true);  //设置出现缩放工具
        webSettings.setDisplayZoomControls(true);

        addView(view);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The lists are emptied in place. After setCategories or setLines, this therefore also empties
     * the list the caller passed in.
     */
    public void clear() {
        categories.clear();
        lines.clear();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setLines(List<ChartLine> lines) {
        this.lines = lines;
    }

    /**
     * Rebuilds the page from the template on the calling thread every time it is called.
     */
    public void draw() {
        String content = buildContent();
        webView.loadDataWithBaseURL(CHART_BASE_URL, content, "text/html", "utf-8", null);
    }

    /**
     * String.replace substitutes every occurrence of a placeholder. Only COLUMN_STACK also fills
     * $_NAME. BAR_STACK and COLUMN read categories and floatPoints, while the other types read
     * each line's date points. On an IOException the stack trace is printed and the method returns
     * null, or a partly substituted string if the failure comes later.
     */
    private String buildContent() {
        String content = null;
        try {
            if (type == COLUMN_STACK) {
                content = FileUtils.readStream(context.getAssets().open("www/chart_stack.html"));
                content = content.replace("$_SERIES", buildDateSeriesString());
                content = content.replace("$_NAME", name);
            } else if (type == TRACKER) {
                content = FileUtils.readStream(context.getAssets().open("www/chart_tracker.html"));
                content = content.replace("$_SERIES", buildDateSeriesString());
            } else if (type == BAR_STACK) {
                content = FileUtils.readStream(context.getAssets().open("www/chart_bar_stack.html"));
                content = content.replace("$_CATEGORIES", buildCategoryString());
                content = content.replace("$_SERIES", buildValueSeriesString());
            } else if (type == COLUMN) {
                content = FileUtils.readStream(context.getAssets().open("www/chart_column.html"));
                content = content.replace("$_CATEGORIES", buildCategoryString());
                content = content.replace("$_SERIES", buildValueSeriesString());
            } else {
                content = FileUtils.readStream(context.getAssets().open("www/chart.html"));
                content = content.replace("$_SERIES", buildDateSeriesString());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Each category is wrapped in double quotes and followed by a comma, so ["A","B"] becomes
     * "A","B", with the trailing comma left for the template's array.
     */
    private String buildCategoryString() {
        StringBuilder builder = new StringBuilder();
        for (String category : categories) {
            builder.append("\"").append(category).append("\",");
        }
        return builder.toString();
    }

    /**
     * Example: label Sleep with yAxis 1, point (1500,3) without colour and point (1600,4,#f00).
     * This yields {name: "Sleep",yAxis:1,data:[[1500,3],{"x":1600,"y":4,"fillColor":"#f00"},]},
     * including the trailing commas.
     */
    private String buildDateSeriesString() {
        StringBuilder builder = new StringBuilder();
        for (ChartLine line : lines) {
            builder.append("{name: \"").append(line.label).append("\"");
            if (line.yAxis >= 0) {
                builder.append(",yAxis:").append(line.yAxis);
            }
            if (line.color != null) {
                builder.append(",color:\"").append(line.color).append("\"");
            }
            builder.append(",data:[");
            for (ChartPoint point : line.points) {
                if (point.color == null) {
                    builder.append("[").append(point.date).append(",").append(point.value).append("],");
                } else {
                    builder.append("{\"x\":").append(point.date).append(",\"y\":")
                            .append(point.value).append(",\"fillColor\":\"").append(point.color).append("\"},");
                }
            }
            builder.append("]},");
        }
        return builder.toString();
    }

    /**
     * Floats are appended with Java's float formatting. Example: label A with points 2.5 and 3
     * gives {name: "A",data:[2.5,3.0,]}, and lines without a colour get no color entry.
     */
    private String buildValueSeriesString() {
        StringBuilder builder = new StringBuilder();
        for (ChartLine line : lines) {
            builder.append("{name: \"").append(line.label).append("\"");
            if (line.color != null) {
                builder.append(",color:\"").append(line.color).append("\"");
            }
            builder.append(",data:[");
            for (float point : line.floatPoints) {
                builder.append(point).append(",");
            }
            builder.append("]},");
        }
        return builder.toString();
    }
}
