/*
 * Describes a playable timeline as a singly linked list of Chain nodes. Each node maps a slice
 * [start, end) of one Fragment onto the position offset of a joined timeline, so offsets run on
 * from node to node. Info holds the head and tail and builds chains from chapters, splits and
 * single media items. find cuts a sub-range into a fresh chain, and subVideosFromChapter turns
 * such a cut back into Video records. Each node also carries a playback state, a cache string and
 * an error text that callers set while it is prepared.
 */
package com.brareno.media.player;

import com.brareno.media.video.Chapter;
import com.brareno.media.video.Fragment;
import com.brareno.media.video.PartMedia;
import com.brareno.media.video.Video;
import com.brareno.media.video.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * a chain for fragment
 *
 */
@SuppressWarnings("unused")
public final class Chain {
    /**
     * The fragment whose slice this node plays, held by reference.
     */
    final Fragment fragment;
    /**
     * Position of this node's first moment on the joined timeline; the node covers [offset, offset
     * + end - start).
     */
    final long offset;
    /**
     * start and end are positions inside the fragment, not on the timeline.
     */
    final long start;
    final long end;

    /**
     * Set by newNextChain while a chain is built, and null on the tail.
     */
    Chain next;

    private Chain(Fragment fragment, long offset, long start, long end) {
        this.fragment = fragment;
        this.offset = offset;
        this.start = start;
        this.end = end;
    }

    /**
     * 获取当前分片在视频中的偏移位置
     */
    public long offset() {
        return offset;
    }

    /**
     * 获取当前分片的偏移时长
     */
    public long duration() {
        return end - start;
    }

    /**
     * 获取下一个链条
     */
    public Chain next() {
        return next;
    }

    /**
     * 获取当前分片的起始偏移
     */
    public long start() {
        return start;
    }

    /**
     * 获取当前分片的末尾偏移
     */
    public long end() {
        return end;
    }

    //chain's state. protected by this
    private State state = State.CACHING;
    /**
     * cache and error are plain fields, read and written without the lock that guards state.
     */
    private String cache;
    private String error;

    public State getState() {
        synchronized (this) {
            return state;
        }
    }

    public void setState(State state) {
        synchronized (this) {
            // A null state falls back to CACHING, so getState never returns null.
            this.state = state == null ? State.CACHING : state;
        }
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    /**
     * 获取错误信息
     */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    enum State {
        CACHING, SUCCESS, ERROR
    }

    private static Chain newChain(Fragment fragment, long offset, long start, long end) {
        return new Chain(fragment, offset, start, end);
    }

    /**
     * Links the new node after current and returns it, so the caller can keep it as the new tail.
     */
    private static Chain newNextChain(Chain current, Fragment fragment, long offset, long start,
                               long end) {
        Chain next = newChain(fragment, offset, start, end);
        return current.next = next;
    }

    @Override
    public String toString() {
        return "Chain{" +
            "fragment=" + fragment +
            ", offset=" + offset +
            ", start=" + start +
            ", end=" + end +
            ", next=" + next +
            ", state=" + state +
            ", cache='" + cache + '\'' +
            ", error='" + error + '\'' +
            '}';
    }

    /**
     * 播放链系统支持一下结构的播放：partMedia videoModel als type video
     */
    public final static class Info {
        /**
         * last is the tail reached from first by next links; duration and find read the timeline
         * length from it.
         */
        private Info(Chain first, Chain last) {
            this.first = first;
            this.last = last;
        }

        /**
         * 头链条
         */
        public final Chain first;

        /**
         * 尾链条
         */
        public final Chain last;

        /**
         * 根据offset查询链条
         * <p>
         * 注：从视频分片片段中寻找[startInVideo,endInVideo)区间的分片.如果分片完全不在区间则会输出为空
         *
         * @param startInVideo 起始偏移
         * @param endInVideo   结束偏移
         * @return Info
         */
        public Info find(long startInVideo, long endInVideo) {
            if (first == null || last == null) {
                return null;
            }
            // The total timeline length is the tail's offset plus the tail's length.
            long duration = last.offset + (last.end - last.start);
            // Empty or inverted ranges, ranges ending at or before 0 and ranges starting at or
            // after the end give null. A range that lies partly outside is clamped to [0,
            // duration].
            if (startInVideo >= endInVideo || endInVideo <= 0 || startInVideo >= duration) {
                return null;
            }
            long start = startInVideo >= 0 ? startInVideo : 0;
            long end = endInVideo <= duration ? endInVideo : duration;
            Chain header = null;
            Chain current = null;
            for (Chain iterator = first; iterator != null; iterator = iterator.next) {
                long offset = iterator.offset;
                long offsetEnd = iterator.offset + iterator.duration();

                // Takes the overlap of the query with this node's timeline span. For a node at
                // offset 1000 with start 200 and end 700 (timeline 1000 to 1500), a query of 1100
                // to 1300 gives rangeStart 1100 and rangeEnd 1300.
                long rangeStart = Math.max(start, offset);
                long rangeEnd = Math.min(end, offsetEnd);
                if (rangeEnd > rangeStart) {
                    // Moves the fragment bounds by the amounts the overlap trims from each side.
                    // In the example, start becomes 200 + 100 = 300 and end becomes 700 + (1300 -
                    // 1500) = 500. The new node keeps offset 1100, so the result stays on the
                    // original timeline rather than restarting at 0, and it shares the same
                    // Fragment.
                    long fragmentOffset = iterator.start + (rangeStart - offset);
                    long fragmentEnd = iterator.end + (rangeEnd - offsetEnd);
                    Fragment fragment = iterator.fragment;
                    if (current == null) {
                        current = header = newChain(fragment, rangeStart, fragmentOffset, fragmentEnd);
                    } else {
                        current = newNextChain(current, fragment, rangeStart, fragmentOffset, fragmentEnd);
                    }
                }
                // This runs after the overlap test, so the loop stops at the first node that
                // starts at or past the range end.
                if(offset >= end){
                    break;
                }
            }
            if (header == null) {
                return null;
            }
            return new Info(header, current);
        }

        /**
         * 解析video格式
         */
        public static Info fromChapterSplit(Chapter.Split media) {
            List<Video> videoList = null;
            if (media != null) {
                videoList = media.getVideos();
            }
            return fromVideoList(videoList);
        }

        /**
         * 解析video格式
         */
        public static Info fromChapter(Chapter media) {
            List<Video> videoList = null;
            if (media != null) {
                videoList = media.getVideos();
            }
            return fromVideoList(videoList);
        }

        /**
         * Each Video's start and end share a scale with its fragments' at values. They are turned
         * into fragment-relative positions and clamped to the fragment. Fragments that don't
         * overlap the video are skipped, and each kept node is placed right after the previous one
         * on the timeline.
         */
        private static Info fromVideoList(List<Video> videoList) {
            Chain header = null;
            Chain current = null;
            long latestOffset = 0;
            if (videoList == null || videoList.isEmpty()) {
                return null;
            }
            for (Video video : videoList) {
                List<Fragment> fragments = video.getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    long startInVideo = video.getStart();
                    long endInVideo = video.getEnd();
                    for (Fragment fragment : fragments) {
                        long fragmentStart = fragment.getAt();
                        long fragmentDuration = fragment.getDuration();

                        // For a video from 5000 to 9000 and a fragment at 4000 lasting 3000, start
                        // is 1000 and end clamps from 5000 to 3000. That gives a node 2000 long,
                        // and latestOffset then advances by 2000.
                        long start = startInVideo - fragmentStart;
                        long end = endInVideo - fragmentStart;
                        if (start > fragmentDuration) {
                            start = fragmentDuration;
                        } else if (start < 0) {
                            start = 0;
                        }
                        if (end > fragmentDuration) {
                            end = fragmentDuration;
                        } else if (end < 0) {
                            end = 0;
                        }
                        if (end > start) {
                            if (current == null) {
                                // Fragments are copied, so chain nodes don't share Fragment
                                // objects with the chapter's videos.
                                current = header = newChain(fragment.copy(), latestOffset, start, end);
                            } else {
                                current = newNextChain(current, fragment.copy(), latestOffset, start, end);
                            }
                            latestOffset += end - start;
                        }
                    }
                }
            }
            if (header == null) {
                return null;
            }
            return new Info(header, current);
        }

        /**
         * 解析videoModel格式
         */
        public static Info fromVideo(VideoModel media) {
            if (media == null) {
                return null;
            }
            // The single fragment is dated so that it ends at the current time. Its length is
            // getSecond times 1000, and one node spans it whole at offset 0.
            long fragmentAt = System.currentTimeMillis() - media.getSecond() * 1000L;
            Fragment fragment = new Fragment();
            fragment.setAt(fragmentAt);
            fragment.setUrl(media.getVideoUrl());
            fragment.setDuration(media.getSecond() * 1000L);
            Chain header = newChain(fragment, 0, 0, media.getSecond() * 1000L);
            return new Info(header, header);
        }

        /**
         * 解析partMedia格式
         */
        public static Info fromVideo(PartMedia media) {
            if (media == null) {
                return null;
            }
            // Uses the same single-node shape as the VideoModel variant, with the part's duration
            // scaled by 1000.
            long fragmentAt = System.currentTimeMillis() - media.getDuration() * 1000;
            Fragment fragment = new Fragment();
            fragment.setAt(fragmentAt);
            fragment.setUrl(media.getUrl());
            fragment.setDuration(media.getDuration() * 1000);
            Chain header = newChain(fragment, 0, 0, media.getDuration() * 1000);
            return new Info(header, header);
        }

        /**
         * 解析als格式
         */
        public static Info fromOrg(VideoModel media) {
            if (media == null) {
                return null;
            }
            // Unlike fromVideo, this uses the duration without scaling.
            long fragmentAt = System.currentTimeMillis() - media.getDuration();

            Fragment fragment = new Fragment();
            fragment.setAt(fragmentAt);
            fragment.setUrl(media.getUrl());
            fragment.setDuration(media.getDuration());

            Chain header = newChain(fragment, 0, 0, media.getDuration());
            return new Info(header, header);
        }

        /**
         * 获取总时长
         */
        public long duration() {
            // Returns 0 when there is no tail.
            return last == null ? 0 : last.offset + (last.end - last.start);
        }

        /**
         * 根据video信息获取其部分视频[startOffset,endOffset)
         */
        public static ArrayList<Video> subVideosFromChapter(Chapter video, long startOffset,
                                                            long endOffset) {
            // Offsets are positions on the chapter's joined timeline from fromChapter, which
            // starts at 0.
            Info info = fromChapter(video);
            if (info == null) {
                return null;
            }
            info = info.find(startOffset, endOffset);
            if (info == null) {
                return null;
            }
            ArrayList<Video> ret = new ArrayList<>();
            Video current = null;
            for (Chain chain = info.first; chain != null; chain = chain.next) {
                // A node that doesn't begin at its fragment's start closes the current Video and
                // opens a new one. A node that begins at 0 extends the current Video. The first
                // node always opens a Video.
                if (chain.start != 0 && current != null) {
                    ret.add(current);
                    current = null;
                }
                if (current == null) {
                    current = new Video();
                    // Start and end return to the fragment's at scale by adding its at value,
                    // reversing the subtraction done in fromVideoList.
                    current.setStart(chain.fragment.getAt() + chain.start);
                    current.setAt(current.getStart());
                }
                current.setEnd(chain.fragment.getAt() + chain.end);
                List<Fragment> fragments = current.getFragments();
                if (fragments == null) {
                    fragments = new ArrayList<>();
                    current.setFragments(fragments);
                }
                fragments.add(chain.fragment);
            }
            if (current != null) {
                ret.add(current);
            }
            // Returns null rather than an empty list when nothing was found; split reports this as
            // SPLIT_FAILURE.
            return ret.isEmpty() ? null : ret;
        }
    }
}
