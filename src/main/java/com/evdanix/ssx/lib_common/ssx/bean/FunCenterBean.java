/*
 * Holds the function-centre data as plain fields with getters; only hasForum can be set from code,
 * and the live entrance and mock-exam settings come as two nested objects that stay null until
 * something fills them.
 */
package com.evdanix.ssx.lib_common.ssx.bean;

/** The home function centre: the live entrance state, the mock-exam switches and the forum flag. */
public class FunCenterBean {
    private boolean hasForum;
    private LiveCourseEntrance liveCourseEntrance;
    private MockConfig mockConfig;

    public boolean isHasForum() {
        return hasForum;
    }

    public void setHasForum(boolean hasForum) {
        this.hasForum = hasForum;
    }

    public LiveCourseEntrance getLiveCourseEntrance() {
        return liveCourseEntrance;
    }

    public MockConfig getMockConfig() {
        return mockConfig;
    }

    public static class LiveCourseEntrance {
        private int states;

        public int getStates() {
            return states;
        }
    }

    /**
     * mock, mockLimit and estimate are plain ints that read 0 until filled.
     */
    public static class MockConfig {
        private int mock;
        private int mockLimit;
        private int estimate;

        public int getMock() {
            return mock;
        }

        public int getMockLimit() {
            return mockLimit;
        }

        public int getEstimate() {
            return estimate;
        }
    }
}
