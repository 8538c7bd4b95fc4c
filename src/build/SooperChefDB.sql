CREATE TABLE sc_categories (term_id INTEGER NOT NULL, language TEXT NOT NULL, category_name TEXT,
    PRIMARY KEY (term_id, language));
CREATE TABLE sc_category_posts (id INTEGER PRIMARY KEY, post_date TEXT, thumbnail_url TEXT, video_url TEXT, guid TEXT,
    banner_link TEXT, banner_to_link TEXT, vertical_video TEXT, is_favorite INTEGER NOT NULL DEFAULT 0,
    is_offline INTEGER NOT NULL DEFAULT 0, offline_video_url TEXT, offline_thumbnail_url TEXT, offline_banner_link TEXT,
    channel_id TEXT, channel_name TEXT, channel_logo TEXT);
CREATE TABLE sc_multi_language_post_data (post_id INTEGER NOT NULL, post_language TEXT NOT NULL, post_title TEXT,
    post_content TEXT, recipe_downloadable_link TEXT, recipe_method TEXT, serve_person TEXT, preparation_time TEXT,
    cooking_time TEXT, post_ingredients TEXT, PRIMARY KEY (post_id, post_language));
CREATE TABLE sc_category_post_rl (category_id INTEGER NOT NULL, post_id INTEGER NOT NULL,
    PRIMARY KEY (category_id, post_id));
CREATE TABLE sc_suggestion_posts (id INTEGER PRIMARY KEY, post_date TEXT, post_title TEXT, thumbnail_url TEXT);
PRAGMA user_version = 6;
