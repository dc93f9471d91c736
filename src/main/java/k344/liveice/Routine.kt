/*
 * Advances a turn-based dungeon simulation on a background timer. Each tick turns elapsed time
 * into pending steps and runs one step per unit of time. A step raises friends' experience and
 * levels, refreshes every available unit's parameters and speed stock, and switches enemy
 * counterattacks on or off by how far friends have reached. Then the unit with the most speed
 * stock acts, as long as it holds at least speedBlank. Acting means attacking the weakest opponent
 * on the same square, or else moving toward a goal that changeGoal flips between base and a
 * target. All state lives in A.data, and events are appended to its logSet.
 */
package k344.liveice

import android.util.Log
import java.util.Timer
import java.util.TimerTask
import kotlin.math.sqrt
import kotlin.random.Random

class Routine internal constructor(private val A: MainActivity) : TimerTask() {
    /**
     * Dedicated timer whose thread runs this task; cancelling it stops all further ticks.
     */
    var timer: Timer = Timer()
    /**
     * Speed stock that one action costs, and the least a unit needs to act; a unit with 2300 stock
     * can act twice in one step, keeping 300.
     */
    private val speedBlank: Int = 1000

    init {
        // Ticking starts on construction: first run after 1000 ms, then every 500 ms. timer and
        // speedBlank are declared above, so both are set before this runs.
        timer.schedule(this, 1000, 500)
    }

    private fun culBack() {
        //ステータスの変化
        for (f in A.data.unitSet.filterIsInstance<Friend>().filter { it.available }) {
            // Friends gain one experience point per step only while away from their base square.
            if (f.position != f.base) {
                f.expNow += 1L
            }
            if (f.upLevel()) {
                A.data.logSet.add(LogData(getCulTime(), f.position, EnumLog.LevelUp, f, null, null, null, f.levelNow))
                A.data.logSet.add(LogData(getCulTime(), 0, EnumLog.Space, null, null, null, null, 0))
            }
            f.adjustParam()
            f.addSpeedStock()
        }
        for (e in A.data.unitSet.filterIsInstance<Enemy>().filter { it.available }){
            e.adjustParam()
            e.addSpeedStock()
        }

        //逆襲の切り替え
        for (e in A.data.unitSet.filterIsInstance<Enemy>()){
            // Every enemy is checked, not just available ones, so one switched off earlier can be
            // switched back on in a later step.
            addEnemy(e)
        }

        //速度が最大の駒を選択
        var u = A.data.unitSet.filter { it.available }.maxByOrNull { it.agiStock }
        fun addSpeedStockOver(u: Unit): Boolean {
            return u.agiStock >= speedBlank
        }

        //行動
        while (u != null && addSpeedStockOver(u)) {
            // Attacking takes priority, and a unit moves only when search finds no opponent on its
            // square. After either, raidHome runs and one action's cost is paid. Then the
            // highest-stock available unit is chosen again, so units with large stock can act
            // repeatedly and interleave with others.
            val s = search(u)
            if (s == null) {
                move(u)
            } else {
                attack(u, s)
            }
            raidHome(u)
            u.agiStock -= speedBlank
            u = A.data.unitSet.filter { it.available }.maxByOrNull { it.agiStock }
        }

        //1％の確率で保存
        if (Random.nextInt(100) == 0) {
            // Random.nextInt(100) is 0 with probability 1/100, so on average one save per hundred
            // steps.
            A.data.saveData()
        }
    }

    private fun addEnemy(u: Unit) {
        //逆襲終わり
        if (A.data.reachingDistance >= u.base - 98) {
            u.available = true
            u.illustration = true
        } else {
            u.available = false
            u.position = u.base
        }
    }

    private fun search(u: Unit): Unit? {
        //同じマスで敵味方HPが0のもの以外のうちHPが一番低かった敵
        return A.data.unitSet.filter { it.available }.filter {
            // Opponents are units whose runtime class differs from u's, and both must have vitNow
            // above 0. Ties in vitNow go to the first match in unitSet order.
            u.javaClass != it.javaClass && u.position == it.position && u.vitNow > 0 && it.vitNow > 0
        }.minByOrNull { it.vitNow }
    }

    private fun move(u: Unit) {
        //移動
        if (u.position > u.goal) {
            // Moves one square per action. A unit already at its goal does not move, but
            // changeGoal below still runs.
            u.position--

            //家に帰ってきた
            if (u is Friend && u.position == u.base) {
                A.data.logSet.add(
                    LogData(
                        getCulTime(), u.position,
                        EnumLog.Return, u, null, null, null, 0
                    )
                )
                A.data.logSet.add(LogData(getCulTime(), 0, EnumLog.Space, null, null, null, null, 0))
            }
        } else if (u.position < u.goal) {
            u.position++

            if (u is Friend) {
                //至達距離更新
                if (u.reachingDistance < u.position) {
                    // Both the friend's own record and the shared record only ever grow; the
                    // shared one decides which enemies addEnemy activates.
                    u.reachingDistance = u.position
                }
                //至達距離更新
                if (A.data.reachingDistance < u.position) {
                    A.data.reachingDistance = u.position
                }
            }
        }
        changeGoal(u)
    }

    private fun raidHome(u: Unit) {
        //討伐によるお金減少
        if (u is Enemy) {
            // Money is taken only by an enemy standing on dungeonMinStep with no opponent found
            // there, and this repeats after each of its actions on that square.
            if (u.position == A.data.dungeonMinStep && search(u) == null) {
                var dropMoney = u.dropMoney
                // The loss is capped at the money held: dropMoney 50 with money 30 takes 30, and
                // with money 0 nothing is taken or logged.
                if (dropMoney > A.data.money) dropMoney = A.data.money.toInt()
                if (dropMoney > 0) {
                    A.data.money -= dropMoney
                    A.data.totalEarning -= dropMoney
                    A.data.logSet.add(
                        LogData(
                            getCulTime(), u.position,
                            EnumLog.RaidHome, u, null, null, null, dropMoney
                        )
                    )
                    A.data.logSet.add(
                        LogData(
                            getCulTime(), 0,
                            EnumLog.Space, null, null, null, null, 0
                        )
                    )
                }
            }
        }
    }

    private fun attack(u: Unit, s: Unit) {
        //攻撃
        val damage = u.damage()
        val isFriend = u is Friend

        //最大ダメージ更新
        if (isFriend) {
            if (damage >= A.data.damageMax) {
                A.data.damageMax = damage
            }
        }

        s.vitNow -= damage
        A.data.logSet.add(
            LogData(
                getCulTime(), u.position,
                EnumLog.Attack, u, s, null, null, damage
            )
        )

        if (s.checkDeath()) {
            //死体あるとき
            if (s is Friend) {
                // A fallen friend costs money, capped as in raidHome. When nothing is taken, no
                // FriendDeath entry is written, though the Space entry below still is.
                var dropMoney = s.dropMoney
                if (dropMoney > A.data.money) dropMoney = A.data.money.toInt()
                if (dropMoney > 0) {
                    //死体あるときの処理
                    A.data.money -= dropMoney
                    A.data.totalEarning -= dropMoney
                    A.data.logSet.add(
                        LogData(
                            getCulTime(), u.position,
                            EnumLog.FriendDeath, s, null, null, null, dropMoney
                        )
                    )
                }
            } else if (s is Enemy) {
                A.data.logSet.add(
                    LogData(
                        getCulTime(), u.position,
                        EnumLog.EnemyDeath, s, null, null, null, 0
                    )
                )

                //討伐数更新
                A.data.killNum++

                //宝石入手
                if (Random.nextDouble(100.0) < sqrt(u.forth().toDouble())) {
                    // Reached with chance sqrt(forth)/100 from the test above, so forth 25 gives
                    // 5%. A random level-1 gem is then counted and its price added to
                    // totalEarning.
                    val g = A.data.gemSet.filter { it.gem.level == 1 }.random()
                    g.num++
                    A.data.totalEarning += g.price
                    A.data.logSet.add(
                        LogData(
                            getCulTime(), u.position,
                            EnumLog.GetGem, null, null, g.gem, null, 0
                        )
                    )
                }

                //アイテム入手
                for (i in A.data.itemSet) {
                    // Each item rolls on its own with chance sqrt(forth)/(4 × price): forth 25 and
                    // price 50 give 5/200, or 2.5%, so cheaper items drop more often.
                    if (Random.nextDouble((i.item.price * 4).toDouble()) < sqrt(u.forth().toDouble())) {
                        i.num++
                        A.data.totalEarning += i.item.price
                        A.data.logSet.add(
                            LogData(
                                getCulTime(), u.position,
                                EnumLog.GetItem, null, null, null, i.item, 0
                            )
                        )
                    }
                }

                //ドロップ金入手
                val dropMoney = s.dropMoney
                // Unlike the losses above, the enemy's drop money is added in full with no cap.
                A.data.money += dropMoney
                A.data.totalEarning += dropMoney
                A.data.logSet.add(
                    LogData(
                        getCulTime(), u.position,
                        EnumLog.GetMoney, s, null, null, null, dropMoney
                    )
                )
            }
            A.data.logSet.add(LogData(getCulTime(), 0, EnumLog.Space, null, null, null, null, 0))
        }
        // Any attack, killing or not, gives one experience point to whichever side is a friend.
        if (isFriend) {
            u.expNow += 1L
        }
        if (s is Friend) {
            s.expNow += 1L
        }
    }

    private fun changeGoal(u: Unit) {
        //移動目的地の変更
        if (u.position == u.goal) {
            // At base a unit waits until vitNow reaches vitMax(). A friend then heads for its
            // destination unless that equals its base, and an enemy heads for dungeonMinStep.
            if (u.goal == u.base) {
                //HPが最大まで回復したら出発

                if(u.vitNow >= u.vitMax()) {
                    if (u is Friend && u.goal != u.destination) {
                        u.goal = u.destination
                        A.data.logSet.add(LogData(getCulTime(), u.position, EnumLog.Sortie, u, null, null, null, 0))
                        A.data.logSet.add(LogData(getCulTime(), 0, EnumLog.Space, null, null, null, null, 0))
                    } else if (u is Enemy) {
                        //逆襲の処理
                        u.goal = A.data.dungeonMinStep
                    }
                }
            } else {
                // Once any goal other than base is reached, the unit is sent back to base, so
                // units shuttle between the two.
                u.goal = u.base
            }
        }
    }

    /**
     * Gives the simulated time of the step being run. With time 1000 and 3 pending steps, run
     * decrements turnStock before each step, so the steps log 998, 999 and 1000.
     */
    private fun getCulTime(): Long {
        //計算に使う時間（移動など）
        return A.tool.time - A.data.turnStock
    }

    override fun run() {
        // When illegalTimeCheck() fails, preTime is left unchanged, so the skipped time is added
        // in full on the next tick that passes.
        try {
            // The steps hold A.data's lock, which Data.saveData also takes, so a save never sees
            // a half-done step.
            if (A.tool.illegalTimeCheck()) synchronized(A.data) {
                val time = A.tool.time
                A.data.turnStock += time - A.data.preTime
                A.data.preTime = time

                // One culBack runs per pending unit of time, so a long gap between ticks is caught
                // up in one burst.
                while (A.data.turnStock > 0) {
                    A.data.turnStock--
                    culBack()
                }
            }
        } catch (e: Exception) {
            // An exception from any step ends this tick's catch-up. That step's turnStock was
            // already taken, and the remaining steps wait for the next tick.
            Log.e("Error", e.toString())
        }
    }
}
