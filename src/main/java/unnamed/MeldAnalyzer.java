/*
 * Keeps per-player flags and recorded tiles across calls and reads them when choosing a discard.
 * Each pass writes a mark per sorted tile: 6 for a triplet of 30 or above, 5 other triplet, 4 run,
 * 3 pair, 2 adjacent pair, 1 gap pair, 0 lone. Orderings are scored by summing marks. addTile
 * fills playerTiles and tileCounts, and copyStates replaces playerStates. evaluateHand then sets
 * flag columns 1 and 2 and, when column 3 asks for it, prefers a tile that other flagged players
 * have recorded.
 */
package unnamed;

/**
 * Suggests which tile to discard from a hand held in column player of playerHands, rows
 * exposedCounts[player]..16, by trying four meld orderings and ranking tiles by the marks they earn.
 */
public final class MeldAnalyzer {

    /**
     * Columns 1 and 2 are only ever set to 1 by evaluateHand. clearFlag resets column 1,
     * copyStates overwrites everything, and column 3 is read here but written only through
     * copyStates.
     */
    public int[][] playerStates = {
            {0, 0, 0, 0, 0, 0},
            {1, 0, 0, 0, 0, 0},
            {2, 0, 0, 0, 0, 0},
            {3, 0, 0, 0, 0, 0}
    };   // 每位玩家的狀態表，第0列為玩家編號
    /**
     * Filled in order by addTile. A 26th add for one player throws ArrayIndexOutOfBoundsException,
     * and values must lie in 0..36 to index evaluateHand's seen table.
     */
    public int[][] playerTiles = new int[4][25];   // 每位玩家記錄的牌
    public int[] tileCounts = new int[4];   // 每位玩家已記錄的牌數

    // 清除該玩家第1列的狀態
    public final void clearFlag(int player) {
        playerStates[player][1] = 0;
    }

    // 分析手牌並返回建議打出的牌所在行
    public final int evaluateHand(int player, int[][] playerHands, int[] exposedCounts) {
        // Rows 0..exposedCounts[player]-1 are excluded, so exposedCounts[player]=2 leaves 15 tiles;
        // exposedCounts[player] must be 0..17.
        int handSize = 17 - exposedCounts[player];
        int[] meldFlags = new int[handSize];   // 每隻牌的組合標記
        int[] hand = new int[handSize];
        // altFlags and the later reverse arrays are fresh per ordering, so each ordering starts
        // from all zeros.
        int[] altFlags = new int[handSize];
        int[] workTiles = new int[handSize];
        // Untouched sorted copy used to restore the working arrays before each later ordering and
        // before the replay.
        int[] savedTiles = new int[handSize];
        int bestScore = 0;
        int altScore = 0;

        // 取出手牌並排序
        for (int row = exposedCounts[player]; row <= 16; ++row) {
            hand[row - exposedCounts[player]] = playerHands[row][player];
        }
        // sortRange sorts hand in place and returns it, so sorted and hand are the same array.
        // Equal tiles end up side by side. markSets needs that because it compares only
        // neighbours, and it lets the other passes treat a count plus a first position as one
        // block.
        int[] sorted = sortRange(hand, 0, handSize - 1);
        for (int row = exposedCounts[player]; row <= 16; ++row) {
            workTiles[row - exposedCounts[player]] = sorted[row - exposedCounts[player]];
        }
        for (int row = exposedCounts[player]; row <= 16; ++row) {
            savedTiles[row - exposedCounts[player]] = sorted[row - exposedCounts[player]];
        }

        // 組合方法0：先順子後刻子
        markRuns(sorted, meldFlags);
        markSets(sorted, meldFlags);
        for (int k = 0; k < handSize; ++k) {
            bestScore += meldFlags[k];   // 累計組合分數
        }
        int bestMethod = 0;

        // 組合方法1：先刻子後順子
        markSets(workTiles, altFlags);
        markRuns(workTiles, altFlags);
        for (int k = 0; k < handSize; ++k) {
            altScore += altFlags[k];
        }
        // Strict comparison keeps the earliest ordering that reached the top score.
        if (altScore > bestScore) {
            bestScore = altScore;
            bestMethod = 1;
        }

        // 組合方法2：先倒序順子後刻子
        int reverseScore = 0;
        int[] reverseFlags = new int[handSize];
        for (int row = exposedCounts[player]; row <= 16; ++row) {
            workTiles[row - exposedCounts[player]] = savedTiles[row - exposedCounts[player]];
        }
        // Walks down from the top, so 11,12,13,14 becomes the run 12,13,14 and leaves 11, where
        // the forward pass leaves 14.
        markRunsReverse(workTiles, reverseFlags);
        markSets(workTiles, reverseFlags);
        for (int k = 0; k < handSize; ++k) {
            reverseScore += reverseFlags[k];
        }
        if (reverseScore > bestScore) {
            bestScore = reverseScore;
            bestMethod = 2;
        }

        // 組合方法3：先刻子後倒序順子
        int lateReverseScore = 0;
        int[] lateReverseFlags = new int[handSize];
        for (int row = exposedCounts[player]; row <= 16; ++row) {
            workTiles[row - exposedCounts[player]] = savedTiles[row - exposedCounts[player]];
        }
        markSets(workTiles, lateReverseFlags);
        markRunsReverse(workTiles, lateReverseFlags);
        for (int k = 0; k < handSize; ++k) {
            lateReverseScore += lateReverseFlags[k];
        }
        if (lateReverseScore > bestScore) {
            bestMethod = 3;
        }

        // 按最佳方法重新組合
        if (bestMethod != 0) {
            meldFlags = new int[handSize];   // 清空組合標記
            for (int row = exposedCounts[player]; row <= 16; ++row) {
                sorted[row - exposedCounts[player]] = savedTiles[row - exposedCounts[player]];
            }
            switch (bestMethod) {
                case 0 -> {
                    markRuns(sorted, meldFlags);
                    markSets(sorted, meldFlags);
                }
                case 1 -> {
                    markSets(sorted, meldFlags);
                    markRuns(sorted, meldFlags);
                }
                case 2 -> {
                    markRunsReverse(sorted, meldFlags);
                    markSets(sorted, meldFlags);
                }
                case 3 -> {
                    markSets(sorted, meldFlags);
                    markRunsReverse(sorted, meldFlags);
                }
            }
        }

        // 繼續組合兩隻的搭子
        markAdjacentPairs(sorted, meldFlags);
        markGapPairs(sorted, meldFlags);
        // Indexed by mark value 0..6; entries 0 to 3 together count tiles outside triplets and
        // runs.
        int[] flagCounts = new int[7];   // 每種標記的牌數
        for (int k = 0; k < handSize; ++k) {
            ++flagCounts[meldFlags[k]];
        }

        // 按標記0至3的牌數設定狀態
        if (flagCounts[0] + flagCounts[1] + flagCounts[2] + flagCounts[3] <= 8) {
            if (flagCounts[0] + flagCounts[1] + flagCounts[2] + flagCounts[3] == 2) {
                playerStates[player][1] = 1;
            } else if (flagCounts[0] + flagCounts[1] + flagCounts[2] + flagCounts[3] == 5) {
                if (flagCounts[3] == 4) {
                    playerStates[player][1] = 1;
                } else if ((flagCounts[3] == 2) && (flagCounts[2] >= 2)) {
                    playerStates[player][1] = 1;
                } else if ((flagCounts[3] == 2) && (flagCounts[1] >= 2)) {
                    playerStates[player][1] = 1;
                } else if ((flagCounts[3] == 2) || (flagCounts[1] + flagCounts[2] >= 2)) {
                    playerStates[player][2] = 1;
                }
            } else if (flagCounts[0] + flagCounts[1] + flagCounts[2] + flagCounts[3] == 8) {
                // With eight leftovers only column 2 can be set, and only for these
                // pair-plus-partial patterns.
                if ((flagCounts[3] == 6) || ((flagCounts[3] == 4) && (flagCounts[2] >= 2)) || ((flagCounts[3] == 4) && (flagCounts[1] >= 2)) || ((flagCounts[3] == 2) && (flagCounts[2] + flagCounts[1] >= 4))) {
                    playerStates[player][2] = 1;
                }
            }
        }

        // 按標記重新排列，最後一隻為最不需要的牌
        sorted = sortByWeight(sorted, meldFlags);
        // Rows are scanned upward, so with duplicate tiles the lowest matching row is chosen.
        int discardRow = findRow(playerHands, player, sorted[handSize - 1], exposedCounts[player], 16);
        boolean keepChoice = true;

        // 若自己第3列狀態為1，檢查其他玩家第1列狀態
        if (playerStates[player][3] == 1) {
            for (int other = 0; other <= 3; ++other) {
                if (other != player && playerStates[other][1] == 1) {
                    keepChoice = false;
                    break;
                }
            }
        }
        if (keepChoice) {
            return discardRow;
        }

        // 收集該等玩家記錄過的牌
        final int[] seen = new int[37];
        int seenTotal = 0;
        for (int other = 0; other <= 3; ++other) {
            if (other != player && playerStates[other][1] == 1) {
                for (int k = 0; k < tileCounts[other]; ++k) {
                    seen[playerTiles[other][k]] = 1;
                    ++seenTotal;
                }
            }
        }
        final int[] seenTiles = new int[seenTotal];
        int seenCount = 0;
        for (int tile = 0; tile < 37; ++tile) {
            if (seen[tile] == 1) {
                seenTiles[seenCount] = tile;
                ++seenCount;
            }
        }
        // A candidate already recorded by a flagged player is kept. Otherwise tiles are tried from
        // the least useful end, and the row of the first recorded one is returned. If none was
        // recorded, the candidate stands.
        boolean chosenUnseen = true;
        for (int k = 0; k < seenCount; ++k) {
            if (seenTiles[k] == playerHands[discardRow][player]) {   // 原本要打的牌已記錄過
                chosenUnseen = false;
                break;
            }
        }
        if (chosenUnseen) {
            // 由最不需要的牌開始，找出一隻已記錄過的牌
            boolean matched = false;
            for (int k = handSize - 1; k >= 0; --k) {
                for (int m = 0; m < seenCount; ++m) {
                    if (seenTiles[m] == sorted[k]) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    return findRow(playerHands, player, sorted[k], exposedCounts[player], 16);
                }
            }
            return discardRow;
        }
        return discardRow;
    }

    // 搵刻子（三隻相同）及對子（兩隻相同）
    private static int[] markSets(int[] tiles, int[] marks) {
        for (int scanIdx = 0; scanIdx < tiles.length; ++scanIdx) {
            if (scanIdx <= tiles.length - 3) {
                if ((marks[scanIdx] == 0) && (marks[scanIdx + 1] == 0) && (marks[scanIdx + 2] == 0)) {   // 如果三隻都未組合
                    if ((tiles[scanIdx] == tiles[scanIdx + 1]) && (tiles[scanIdx] == tiles[scanIdx + 2])) {   // 三隻相同
                        if (tiles[scanIdx] >= 30) {   // 30或以上的牌
                            marks[scanIdx] = 6;
                            marks[scanIdx + 1] = 6;
                            marks[scanIdx + 2] = 6;
                        } else {
                            marks[scanIdx] = 5;
                            marks[scanIdx + 1] = 5;
                            marks[scanIdx + 2] = 5;
                        }
                    }
                }
            }
            if (scanIdx <= tiles.length - 2) {
                if ((marks[scanIdx] == 0) && (marks[scanIdx + 1] == 0)) {   // 如果兩隻都未組合
                    if (tiles[scanIdx] == tiles[scanIdx + 1]) {
                        marks[scanIdx] = 3;
                        marks[scanIdx + 1] = 3;
                    }
                }
            }
        }
        return marks;
    }

    // 由細至大搵順子
    private int[] markRuns(int[] tiles, int[] marks) {
        boolean foundNext;
        boolean foundNextNext;
        int nextPos = 0;
        int nextNextPos = 0;
        int nextCount = 0;
        int nextNextCount = 0;
        for (int i = 0; i < tiles.length - 2; ++i) {
            if ((marks[i] != 0) || (tiles[i] >= 30)) {   // 已組合或30或以上的牌
                continue;
            }
            foundNext = false;
            foundNextNext = false;

            // 檢查有無大一及大二的牌
            nextCount = countValue(tiles, tiles[i] + 1, i, tiles.length - 2);
            nextNextCount = countValue(tiles, tiles[i] + 2, i, tiles.length - 1);
            if ((nextCount < 1) || (nextNextCount < 1)) {
                continue;
            }
            nextPos = findIndex(tiles, tiles[i] + 1, i, tiles.length - 2);
            nextNextPos = findIndex(tiles, tiles[i] + 2, i, tiles.length - 1);

            // 在相同的牌中找出未組合的一隻
            for (int j = nextPos; j < nextPos + nextCount; ++j) {
                if (marks[j] == 0) {
                    nextPos = j;
                    foundNext = true;
                    break;
                }
            }
            for (int j = nextNextPos; j < nextNextPos + nextNextCount; ++j) {
                if (marks[j] == 0) {
                    nextNextPos = j;
                    foundNextNext = true;
                    break;
                }
            }
            if (!((!foundNext) || (!foundNextNext))) {   // 兩隻都搵到
                marks[i] = 4;
                marks[nextPos] = 4;
                marks[nextNextPos] = 4;
            }
        }
        return marks;
    }

    // 由大至細搵順子
    private int[] markRunsReverse(int[] tiles, int[] marks) {
        int i;
        boolean foundPrev;
        boolean foundPrevPrev;
        int prevPos = 0;
        int prevPrevPos = 0;
        int j;
        int k;
        int prevCount = 0;
        int prevPrevCount = 0;

        for (i = tiles.length - 1; i > 1; --i) {
            if ((marks[i] != 0) || (tiles[i] >= 30)) {   // 已組合或30或以上的牌
                continue;
            }
            foundPrev = false;
            foundPrevPrev = false;

            // 檢查有無細一及細二的牌
            prevCount = countValueBackward(tiles, tiles[i] - 1, i - 1, 1);
            prevPrevCount = countValueBackward(tiles, tiles[i] - 2, i - 2, 0);
            if ((prevCount < 1) || (prevPrevCount < 1)) {
                continue;
            }
            prevPos = lastIndexOf(tiles, tiles[i] - 1, i - 1, 1);
            prevPrevPos = lastIndexOf(tiles, tiles[i] - 2, i - 2, 0);

            // 在相同的牌中找出未組合的一隻
            for (j = prevPos; j > prevPos - prevCount; --j) {
                if (marks[j] == 0) {
                    prevPos = j;
                    foundPrev = true;
                    break;
                }
            }
            for (k = prevPrevPos; k > prevPrevPos - prevPrevCount; --k) {
                if (marks[k] == 0) {
                    prevPrevPos = k;
                    foundPrevPrev = true;
                    break;
                }
            }
            if (!((!foundPrev) || (!foundPrevPrev))) {   // 兩隻都搵到
                marks[i] = 4;
                marks[prevPos] = 4;
                marks[prevPrevPos] = 4;
            }
        }
        return marks;
    }

    // 搵相連的兩隻牌
    private int[] markAdjacentPairs(int[] tiles, int[] marks) {
        boolean found;
        int partnerPos = 0;
        int nextCount = 0;
        for (int i = 0; i < tiles.length - 1; ++i) {
            // Skips tiles of 30 and above and tiles whose last digit is 0, 7, 8 or 9, leaving last
            // digits 1 to 6 for pairing with the tile one higher; the edge pairs are markGapPairs'.
            if ((marks[i] != 0) || (tiles[i] >= 30) || (tiles[i] % 10 <= 0) || (tiles[i] % 10 >= 7)) {
                continue;
            }
            found = false;

            nextCount = countValue(tiles, tiles[i] + 1, i, tiles.length - 1);
            if (nextCount >= 1) {
                partnerPos = findIndex(tiles, tiles[i] + 1, i, tiles.length - 1);

                // 在相同的牌中找出未組合的一隻
                for (int j = partnerPos; j < partnerPos + nextCount; ++j) {
                    if (marks[j] == 0) {
                        partnerPos = j;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    marks[i] = 2;
                    marks[partnerPos] = 2;
                }
            }
        }
        return marks;
    }

    // 搵可組成搭子的兩隻牌（相連或隔一隻）
    private int[] markGapPairs(int[] tiles, int[] marks) {
        boolean found;
        for (int i = 0; i < tiles.length - 1; ++i) {
            if (marks[i] != 0) {
                continue;
            }
            int partnerPos;
            // && binds tighter than ||, so any tile ending in 7 takes this branch whatever its
            // value, while ending in 0 also needs a value below 30.
            if (tiles[i] < 30 && tiles[i] % 10 == 0 || tiles[i] % 10 == 7) {
                found = false;
                int nextCount = countValue(tiles, tiles[i] + 1, i, tiles.length - 1);
                if (nextCount >= 1) {   // 有大一的牌
                    partnerPos = findIndex(tiles, tiles[i] + 1, i, tiles.length - 1);
                    for (int j = partnerPos; j < partnerPos + nextCount; ++j) {
                        if (marks[j] == 0) {
                            partnerPos = j;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                } else {
                    // Only a tile ending in 0 may fall back to tile+2; one ending in 7 with no
                    // tile+1 stays 0.
                    if (tiles[i] % 10 != 0) {
                        continue;
                    }
                    int skipCount = countValue(tiles, tiles[i] + 2, i, tiles.length - 1);   // 大二的牌
                    if (skipCount < 1) {
                        continue;
                    }
                    partnerPos = findIndex(tiles, tiles[i] + 2, i, tiles.length - 1);
                    for (int j = partnerPos; j < partnerPos + skipCount; ++j) {
                        if (marks[j] == 0) {
                            partnerPos = j;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                }
            } else {
                if (tiles[i] >= 30 || tiles[i] % 10 >= 7) {
                    continue;
                }
                found = false;
                int skipCount = countValue(tiles, tiles[i] + 2, i, tiles.length - 1);   // 大二的牌
                if (skipCount < 1) {
                    continue;
                }
                partnerPos = findIndex(tiles, tiles[i] + 2, i, tiles.length - 1);
                for (int j = partnerPos; j < partnerPos + skipCount; ++j) {
                    if (marks[j] == 0) {
                        partnerPos = j;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    continue;
                }
            }
            marks[i] = 1;
            marks[partnerPos] = 1;
        }
        return marks;
    }

    // 在範圍內由前往後找出牌的位置，找不到返回-1
    private static int findIndex(int[] tiles, int target, int start, int end) {
        for (int i = start; i <= end; ++i) {
            if (tiles[i] == target) {
                return i;
            }
        }
        return -1;
    }

    // 計算範圍內某隻牌的數目
    public static int countValue(int[] tiles, int target, int start, int end) {
        int count = 0;
        for (int i = start; i <= end; ++i) {
            if (tiles[i] == target) {
                ++count;
            }
        }
        return count;
    }

    // 在範圍內由後往前找出牌的位置，找不到返回-1
    private static int lastIndexOf(int[] tiles, int target, int start, int end) {
        for (int i = start; i >= end; --i) {
            if (tiles[i] == target) {
                return i;
            }
        }
        return -1;
    }

    // 由後往前計算範圍內某隻牌的數目
    private static int countValueBackward(int[] tiles, int target, int start, int end) {
        int count = 0;
        for (int i = start; i >= end; --i) {
            if (tiles[i] == target) {
                ++count;
            }
        }
        return count;
    }

    // 由細至大排序範圍內的牌
    private static int[] sortRange(int[] tiles, int start, int end) {
        for (int i = start; i < end; ++i) {
            for (int j = i + 1; j < end + 1; ++j) {
                if (tiles[i] > tiles[j]) {
                    int swap = tiles[i];
                    tiles[i] = tiles[j];
                    tiles[j] = swap;
                }
            }
        }
        return tiles;
    }

    // 按標記由大至細重新排列牌及標記
    private static int[] sortByWeight(int[] tiles, int[] marks) {
        for (int i = tiles.length - 2; i >= 0; --i) {
            for (int j = tiles.length - 1; j >= i + 1; --j) {
                if (marks[i] < marks[j]) {
                    int swapMark = marks[i];
                    marks[i] = marks[j];
                    marks[j] = swapMark;
                    int swapTile = tiles[i];
                    tiles[i] = tiles[j];
                    tiles[j] = swapTile;
                }
            }
        }
        return tiles;
    }

    // 在玩家一列中找出牌所在的行，找不到返回-1
    public static int findRow(int[][] playerHands, int player, int target, int start, int end) {
        for (int row = start; row <= end; ++row) {
            if (playerHands[row][player] == target) {
                return row;
            }
        }
        return -1;
    }

    // 在範圍內找出牌的位置，找不到返回-1
    public static int firstIndexOf(int[] tiles, int target, int start, int end) {
        for (int i = start; i <= end; ++i) {
            if (tiles[i] == target) {
                return i;
            }
        }
        return -1;
    }

    // 計算玩家一列中某隻牌的數目
    public static int countInColumn(int[][] playerHands, int player, int target, int start, int end) {
        int count = 0;
        if ((player >= 5) || (player < 0)) {   // 玩家編號無效
            return count;
        }
        for (int i = start; i <= end; ++i) {
            if (playerHands[i][player] == target) {
                ++count;
            }
        }
        return count;
    }

    // 計算範圍內某隻牌的數目
    public static int countInRange(int[] tiles, int target, int start, int end) {
        int count = 0;
        for (int i = start; i <= end; ++i) {
            if (tiles[i] == target) {
                ++count;
            }
        }
        return count;
    }

    // 為玩家記錄一隻牌
    public final void addTile(int player, int tile) {
        playerTiles[player][tileCounts[player]] = tile;
        ++tileCounts[player];
    }

    // 留意呢個會覆蓋所有狀態
    public final void copyStates(int[][] states) {
        for (int i = 0; i <= 3; ++i) {
            for (int j = 0; j <= 5; ++j) {
                playerStates[i][j] = states[i][j];
            }
        }
    }

    // 由指定行排序至第16行
    public final void sortColumnFrom(int[][] table, int column, int from) {
        sortColumnRange(table, column, from, 16);
    }

    // 按某列由細至大排序指定範圍的行
    public static void sortColumnRange(int[][] table, int column, int start, int end) {
        for (int i = start; i < end; ++i) {
            for (int j = i + 1; j < end + 1; ++j) {
                if (table[i][column] > table[j][column]) {
                    int swap = table[i][column];
                    table[i][column] = table[j][column];
                    table[j][column] = swap;
                }
            }
        }
    }
}
