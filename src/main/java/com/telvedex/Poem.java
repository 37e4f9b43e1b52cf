/*
 * Holds one poem's columns as plain fields behind paired accessors, with no checks or copying:
 * each setter stores what it is given, null included, and each getter returns the field as it is.
 * The words column lives in the package-visible text field, so getWords, setWords and any
 * same-package code that touches text all see one value.
 */
package com.telvedex;

/**
 * One row of StuPoem. The words column (the poem's sentences split by "|") is held in text, which
 * DetailActivity also reads and writes directly.
 */
public class Poem {
    /**
     * Boxed, so an id that was never set reads back as null, while order and backgroundIndex read
     * back as 0.
     */
    private Integer id;
    private int order;
    private String title;
    private String author;
    private String alignment;
    private String authorBio;
    private String subtitle;
    private String body;
    private String annotation;
    private String translation;
    private String annotationText;
    private String translationText;
    private int backgroundIndex;
    private String audioPath;
    /**
     * Package-private rather than private: a direct write here is exactly what getWords returns
     * next, and setWords overwrites it.
     */
    String text;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getAuthorBio() {
        return authorBio;
    }

    public void setAuthorBio(String authorBio) {
        this.authorBio = authorBio;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setAnnotationText(String annotationText) {
        this.annotationText = annotationText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * Returns text itself, so a poem whose words were never set gives null, not an empty string.
     */
    public String getWords() {
        return text;
    }

    public void setWords(String words) {
        this.text = words;
    }
}
