/*
 * Gson model of a playlist catalog: a flat item list plus pages that point into it by position.
 * addSections appends built-in items and pages chosen by app variant. Each new item is appended to
 * items, and its position, items.size() - 1, is recorded in a page, so existing indexes stay
 * valid. New pages go just before the last page, and only when there are at least two pages.
 */
package com.norlavan.content;

import com.google.gson.annotations.SerializedName;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.activity.AppVariant;

import java.util.ArrayList;
import java.util.List;

public class PlaylistCatalog {

    @SerializedName("encodedString")
    public String encodedData;
    /**
     * Shared pool of items. Each ContentPage.itemIndexes entry is a position in this list, so
     * items must be appended, never inserted.
     */
    @SerializedName("allItemsDesc")
    public List<ContentItem> items;
    @SerializedName("iPadPagesDesc")
    public List<ContentPage> pages;

    /**
     * Needs items to be non-null already. Each call appends the items and pages again, so a second
     * call duplicates them.
     */
    public void addSections(String locale){
        if (AppVariant.isEntubeApp()) {
            ContentPage page = new ContentPage();
            page.title = "Online Contents";
            page.itemIndexes = new ArrayList<Integer>();
            ContentItem item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "How to make choosing easier";
            item.iconFileName = "ic_bbc1.png";
            item.playlistId = "PLOGi5-fAu8bEHVxFFsW7e2mGm8CrDLDnn";
            item.encoding = 0;
            items.add(item);
            // Position of the item just appended: with 20 items before the add, the new index is
            // 20.
            int index = items.size() - 1;
            page.itemIndexes.add(index);

            item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "How to learn from mistakes";
            item.iconFileName = "ic_bbc2.png";
            item.playlistId = "PLOGi5-fAu8bHeKiaYQhDgYtBQlrjs-7at";
            item.encoding = 0;
            items.add(item);
            index = items.size() - 1;
            page.itemIndexes.add(index);

            item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "Talks to watch before a job interview";
            item.iconFileName = "ic_bbc3.png";
            item.playlistId = "PLOGi5-fAu8bHaEGV52hSzl8QeUM4933Xy";
            item.encoding = 0;
            items.add(item);
            index = items.size() - 1;
            page.itemIndexes.add(index);

            item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "The art of stillness";
            item.iconFileName = "ic_bbc1.png";
            item.playlistId = "PLOGi5-fAu8bG_sEWSjFYpzXIk-8oCpG4c";
            item.encoding = 0;
            items.add(item);
            index = items.size() - 1;
            page.itemIndexes.add(index);

            // Puts the page second to last, so [A, B, C] becomes [A, B, new, C]. With fewer than
            // two pages the page is dropped, though its items stay appended.
            if (pages != null && pages.size() > 1) {
                pages.add(pages.size() - 1, page);
            }
        }
        else if (AppVariant.isEnglishListeningApp()) {
            // This variant adds nothing and leaves items and pages unchanged.
            return;
        }
        else {
            // Default variant: adds a video page and a practice page, a speaking-practice item on
            // the last page, and up to two items on the first page.
            ContentPage page = new ContentPage();
            page.title = "VOA Learning English";
            page.itemIndexes = new ArrayList<Integer>();
            ContentItem item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "English in a Minute";
            item.iconFileName = "ic_bbc1.png";
            item.playlistId = "PLd9hCvj34W5hJZwjdghwQQi3XhpSZO9sx";
            item.encoding = 0;
            items.add(item);
            int index = items.size() - 1;
            page.itemIndexes.add(index);

            item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "Everyday Grammar TV";
            item.iconFileName = "ic_bbc2.png";
            item.playlistId = "PLd9hCvj34W5hIJ855osxqJ-fjgsmNB69n";
            item.encoding = 0;
            items.add(item);
            index = items.size() - 1;
            page.itemIndexes.add(index);

            item = new ContentItem();
            item.itemType = 0;
            item.displayedName = "American Stories";
            item.iconFileName = "ic_bbc3.png";
            item.playlistId = "PLd9hCvj34W5gR8u7liXqZeWLsVnhR5ZPV";
            item.encoding = 0;
            items.add(item);
            index = items.size() - 1;
            page.itemIndexes.add(index);

            if (pages != null && pages.size() > 1) {
                pages.add(pages.size() - 1, page);
            }

            // Runs after the page above was inserted, so that page ends up before the practice
            // page, and both sit ahead of the original last page.
            addPracticeSection();

            // Requires pages to be non-null and non-empty, or this throws. With two or more pages
            // this is still the original last page, since every insert went before it.
            ContentPage lastPage = pages.get(pages.size() - 1);
            item = new ContentItem();
            // Type 7 item with a localized name and a package id instead of a playlist id.
            item.itemType = 7;
            if (locale.equals("vi")) {
                item.displayedName = "Luyện tập phát âm";
            } else {
                item.displayedName = "Practice Speaking English";
            }
            item.packageId = "com.example.entube";
            item.iconFileName = "https://lh3.googleusercontent.com/DeHr1JTUvlwezEG62XidEWM0Wf7fTwQnXV6Dfd6gwU7WyTb2-KBcA-X-VE2rwIhG0As=w300-rw";
            items.add(item);
            index = items.size() - 1;
            // Inserted at the front, so this item shows first on the last page.
            lastPage.itemIndexes.add(0, index);

            //remove ads items
            ContentPage firstPage = pages.get(0);
            // isPremiumUser is a static call; the Remove Ads item is added only for non-premium
            // users.
            DictBoxApp.getInstance();
            if (!DictBoxApp.isPremiumUser()) {
                item = new ContentItem();
                item.itemType = 10;
                item.displayedName = "Remove Ads";
                item.iconFileName = "remove_ads.png";
                items.add(item);
                index = items.size() - 1;
                // add(3, ...) needs at least three indexes on the first page or it throws.
                // Example: [a, b, c, d] becomes [a, b, c, R, d].
                firstPage.itemIndexes.add(3, index);
            }

            item = new ContentItem();
            item.itemType = 11;
            if (locale.equals("vi")) {
                item.displayedName = "Các Thì Căn Bản";
            }
            else {
                item.displayedName = "Tenses";
            }
            item.iconFileName = "ic_bbc3.png";
            items.add(item);
            index = items.size() - 1;
            // Position 4 follows Remove Ads when it was added, so [a, b, c, R, d] becomes [a, b,
            // c, R, T, d]. Without it, [a, b, c, d] becomes [a, b, c, d, T], which needs at least
            // four indexes.
            firstPage.itemIndexes.add(4, index);
        }
    }

    /**
     * Builds a page of seven highlighted playlist items followed by one type 12 search item. Each
     * item is appended to items, and the page is inserted second to last under the same two-page
     * guard as addSections.
     */
    private void addPracticeSection() {
        ContentPage page = new ContentPage();
        page.title = "Practice English with caption";
        page.itemIndexes = new ArrayList<Integer>();
        ContentItem item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "How to make choosing easier";
        item.iconFileName = "ic_bbc1.png";
        item.playlistId = "PLOGi5-fAu8bEHVxFFsW7e2mGm8CrDLDnn";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        int index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "Education";
        item.iconFileName = "ic_bbc2.png";
        item.playlistId = "PLOGi5-fAu8bGiEvsxHyAvT8oIwkV8aOVk";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "Architecture";
        item.iconFileName = "ic_bbc3.png";
        item.playlistId = "PLOGi5-fAu8bG4Z3fF1SYs4GAQqKZ8YtSq";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "Sports";
        item.iconFileName = "ic_bbc1.png";
        item.playlistId = "PLOGi5-fAu8bH4FYJb-Ki6UHJHq-5BIYjn";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "Art and design";
        item.iconFileName = "ic_bbc2.png";
        item.playlistId = "PLOGi5-fAu8bEQyP33YklrJr4TUPDShX1F";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "The future of cars, planes and rockets";
        item.iconFileName = "ic_bbc3.png";
        item.playlistId = "PLOGi5-fAu8bHjSwtJzVcKc3TenIb5RfjM";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        item.itemType = 0;
        item.displayedName = "How music affects us";
        item.iconFileName = "ic_bbc1.png";
        item.playlistId = "PLOGi5-fAu8bEa608ay34yakUhGWCUOStK";
        item.encoding = 0;
        item.highlighted = true;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);

        item = new ContentItem();
        // Type 12 entry with an empty playlist id and no highlight, placed last on the page.
        item.itemType = 12;
        item.displayedName = "Find more videos to practice";
        item.iconFileName = "search_more_videos.png";
        item.playlistId = "";
        item.encoding = 0;
        item.highlighted = false;
        items.add(item);
        index = items.size() - 1;
        page.itemIndexes.add(index);


        if (pages != null && pages.size() > 1) {
            pages.add(pages.size() - 1, page);
        }
    }
}
