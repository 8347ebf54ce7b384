/*
 * Runs scripted level events keyed by integer ids. setCurrentTrigger records the actor that fired
 * and passes its scriptId to runTrigger, whose switch queues cutscene steps, switches actors and
 * tiles on or off, shows messages and loads the Pathfinder queue. Actors spawned with kind 6, a
 * timer value and a negative scriptId run follow-up cases: marker removal (-994), the closing -995
 * run, path reset (-993), the idle check (-997) and the -99 hand-off that ends a stage. Counting
 * cases keep tallies in counters, keyed by the static triggerId that runTrigger sets on entry, so
 * the counter helpers act on whichever id ran last. All state is static and shared, and a stage
 * relies on its cases running in order: intro, counting, door, finishStory, scheduleNext.
 */
import java.util.Vector;

/**
 * Every member is static. setCurrentTrigger and runTrigger are the only public methods; the fields
 * have package access.
 */
public final class TriggerScript {

    //
    // Miscellaneous public variables used in trigger scripts
    //

    static Actor currentTrigger = null;

    /**
     * All actor and tile lookups, spawns, layers, posted events and the view go through this
     * world. Nothing in this class assigns it, so it has to be set before runTrigger is used;
     * otherwise each case throws into runTrigger's catch.
     */
    static World world = null;
    /**
     * Many cases read the player's tile, position, angle, state and variant, and finishStory
     * deactivates and moves the player. Nothing in this class assigns the field itself.
     */
    static Actor player = null;

    //
    // Number of steps a counting trigger needs before it completes.
    //

    static int goalCount;

    //
    // Miscellaneous public type variables
    //

    static int[][] counters = null;

    /**
     * showMessage sets this together with pendingTextTime just before world.notifyMessage, so code
     * that reacts to that notification can read both. Nothing here clears it.
     */
    static String pendingText = null;
    /**
     * Stored exactly as passed, with no check. Callers pass timeouts from 3000 to 20000 and also
     * -1.
     */
    static int pendingTextTime = 0;

    //
    // Private variables used in trigger scripts
    //

    private static int triggerId;
    /**
     * Latch for case -997. It turns true once resumeId has run during the current idle spell, and
     * any run that finds the player not idle sets it back to false, so resumeId runs once per idle
     * spell. 93001 clears it when it arms the check.
     */
    private static boolean ready;

    /**
     * Trigger id that case -997 runs when the player goes idle. Only 93001 sets it, to 93005.
     * Until then it holds 0, and no case matches 0.
     */
    private static int resumeId;

    /**
     * Case -992 runs this once every active path has been swapped. A value of -1 falls to the
     * default case, so 20001, which passes -1, gets no follow-up.
     */
    private static int onSwapDone;
    /**
     * Case -993 runs this after resetPaths has restored the tiles. Here too, -1 does nothing.
     */
    private static int onResetDone;
    /**
     * Tile tags paired by index with inactiveIds; setupSequence stores the two arrays only when
     * their lengths match. The field is null until the first valid setupSequence, so -992, -993 or
     * resetPaths run before that throw into runTrigger's catch.
     */
    private static int[] activeIds = null;
    /**
     * inactiveIds[i] is the tile that setupSequence places on activeIds[i] and that case -992
     * turns on when the player swaps that path.
     */
    private static int[] inactiveIds = null;
    /**
     * Case -992 makes these tiles inactive once every path is swapped, and resetPaths makes them
     * active again. setupSequence stores the array without checking it.
     */
    private static int[] lockIds = null;

    //
    // Various private utility methods
    //

    private static final void queueTiles(int[] codeList){

        //
        // Create variables.
        //

        Vector foundTiles;
        Tile tempTile, tileOnList;
        int tempTileCount;

        //
        // Instantiate the vector.
        //

        foundTiles = new Vector();

        //
        // Loop through the destination codes.
        //

        for(int destCode = 0; destCode < codeList.length; destCode++){

            // tempTileCount counts only the current code's tiles; the restore loop below uses it
            // to find where this code's entries begin in foundTiles.
            tempTileCount = 0;
            // findTile returns the first tile with a given tag. Retagging each hit to -1 lets the
            // next lookup reach another tile, and the loop ends when none is left. A code of -1
            // would keep matching the retagged tiles, so codes passed here must not be -1.
            tempTile = getTile(codeList[destCode]);

            while(tempTile != null){

                foundTiles.addElement(tempTile);
                // The -1 retag lasts only until the restore loop below. A tile that was already
                // tagged -1 before this call, such as the player's tile after case 17003, is never
                // found here.
                tempTile.tag = -1;

                tempTileCount++;
                tempTile = getTile(codeList[destCode]);

            }

            // The last tempTileCount entries belong to this code, so their tags are put back
            // before the next code is searched. Example: codes {5, 7}, two tiles tagged 5 and one
            // tagged 7. After 5 the list holds 2 entries and indexes 0 to 1 get tag 5 again; after
            // 7 it holds 3 and only index 2 gets tag 7.
            for(int tileIndex = foundTiles.size() - tempTileCount;
                    tileIndex < foundTiles.size(); tileIndex++){

                tileOnList = (Tile) foundTiles.elementAt(tileIndex);

                // Because the tags are restored between codes, a code listed twice in codeList is
                // collected twice and its tiles appear twice in the queue.
                tileOnList.tag =
                    codeList[destCode];
                
            }

        }

        //
        // Build a tile array.
        //

        Tile[] tiles = new Tile[foundTiles.size()];

        // When no tile matched, the array has length zero. The queue is still cleared below, so it
        // ends up empty rather than keeping its earlier entries.
        for(int copyIndex = 0; copyIndex < foundTiles.size();
                copyIndex++){

            tiles[copyIndex] = (Tile) foundTiles.elementAt(copyIndex);
            
        }

        //
        // Now, load the new tile list.
        //

        Pathfinder.clearQueue(); // Reset the queue.
        // clearQueue runs first, so each queueTiles or queueActors call replaces whatever an
        // earlier call queued.
        Pathfinder.enqueueTiles(tiles); // Add entries to the queue.

    }

    /**
     * Actor counterpart of queueTiles. It does the same walk with a -1 retag and a tag restore,
     * then replaces the Pathfinder queue with the actors. Counting cases later set
     * currentTrigger.tag to -1, which keeps a touched actor out of any list built afterwards for
     * its code.
     */
    private static final void queueActors(int[] codeList){

        //
        // Create variables.
        //

        Vector foundActors;
        Actor tempActor, actorOnList;
        int tempActorCount;

        //
        // Instantiate the vector.
        //

        foundActors = new Vector();

        //
        // Loop through the destination codes.
        //

        for(int codeIndex = 0; codeIndex < codeList.length; codeIndex++){

            // As in queueTiles, this counts only the current code's actors, so the restore loop
            // touches just this code's entries.
            tempActorCount = 0;
            tempActor = getActor(codeList[codeIndex]);

            // As in queueTiles, a code of -1 would never end this loop.
            while(tempActor != null){

                // Listing the actor before retagging it keeps the object in order. Its real tag
                // comes back in the loop below.
                foundActors.addElement(tempActor);
                tempActor.tag = -1;

                tempActorCount++;
                tempActor = getActor(codeList[codeIndex]);

            }

            // Same arithmetic as in queueTiles. With two actors for the first code and three for
            // the second, the second pass restores indexes 2 to 4 only.
            for(int actorIndex = foundActors.size() - tempActorCount;
                    actorIndex < foundActors.size(); actorIndex++){

                actorOnList = (Actor) foundActors.elementAt(actorIndex);

                actorOnList.tag =
                    codeList[codeIndex];

            }

        }

        //
        // Convert to array.
        //

        Actor[] actors = new Actor[foundActors.size()];

        // No matches give a zero-length array, so the queue below is cleared and left empty.
        for(int copyIndex = 0; copyIndex < foundActors.size();
                copyIndex++){

            actors[copyIndex] = (Actor) foundActors.elementAt(copyIndex);
            
        }

        //
        // Now, load the new actor list.
        //

        Pathfinder.clearQueue(); // Reset the queue.
        // The Pathfinder queue now holds only this call's actors, in code order and in findActor
        // order within each code.
        Pathfinder.enqueueActors(actors); // Add entries to the queue.

    }

    /**
     * Chooses player state 1 for variant 0 and state 2 for any other variant. Cases 90002, 90003,
     * 90010, 91002, 91010 and 92010 call it; the last three call it before queueing their closing
     * cutscene steps.
     */
    private static final void setPlayerMode(){

        //
        // Pick the player's state from their current variant.
        //

        if(player.variant == 0){

            player.setState(1);

        } else{

            player.setState(2);

        }

    }

    /**
     * Shared end-of-stage sequence. It parks the player on its own tile inactive and reset, spawns
     * a follow-up actor there, points a camera step at it, then adds a delay, posts event 107 and
     * starts playback. It leaves the cutscene step open. Callers add their lines and call
     * scheduleNext, and the first run of the -99 timer calls clearStep.
     */
    private final static void finishStory(){

        //
        // Save door location for cloning.
        //

        int x = player.tile.x;
        // The coordinates come from the player's tile, not the player, so the player and the
        // spawned actor both land on the tile's position.
        int y = player.tile.y;

        //
        // Remove the player.
        //

        player.setActive(false);

        //
        // Move player to end.
        //

        player.setPosition(x, y);
        
        //
        // Reset AI behavior.
        //

        player.resetBehavior();
        // state is set directly after resetBehavior, so it ends as 1 whatever resetBehavior
        // leaves.
        player.state = 1;

        //
        // Call next set of actors.
        //

        Actor nextSet = world.spawn(5, new int[] {196610});
        // The actor is spawned with one template entry and placed on the saved tile position
        // before its camera step is queued, so the camera targets the right place.
        nextSet.setPosition(x, y);
        // Unlike the kind-5 actor of case 4, which is anchored, this one is left unanchored.
        nextSet.anchored = false;
        // false means this camera step does not bring the actor to the front, unlike the first
        // camera call in most intro cases.
        TriggerScript.addCamera(nextSet, false);

        //
        // Initiate complete level.
        //

        TriggerScript.delay(600);
        // Event 107 is also posted by step 18 of case -995. The delay queued just before sets when
        // this call takes effect relative to the camera step.
        TriggerScript.world.postEvent(107);
        Display.play(65543, -1);

    }

    /**
     * Ends the current step, retags the marker (6666 at every call) as -994 and spawns a timer
     * that runs -994, which removes every actor tagged -994. If no marker exists, the exception
     * stops the rest of the calling case.
     */
    private final static void armTimer(int markerTag){

        //
        // Clear the current step.
        //

        TriggerScript.clearStep();

        //
        // Create variable.
        //

        Actor actor;

        //
        // Tag the marker actor for removal by the timer.
        //

        actor = TriggerScript.getActor(markerTag);
        // After this retag, getActor(markerTag) no longer finds the marker.
        actor.tag = -994;

        //
        // Create the timer that runs the removal trigger.
        //

        actor = TriggerScript.world.spawn(6, null);
        // This timer's tag is left as spawned, so removeAllActors(-994) removes only the marker.
        // Case 4 tags its own timer -994, and that timer removes itself.
        actor.scriptId = -994;

        // The timer value 100 matches armTimerAlt and the -997 check of 93001.
        actor.timer = 100;

    }

    /**
     * Like armTimer, but it retags the marker (1111 at every call) as -995 and starts the -995
     * sequence without ending the current cutscene step. Afterwards getActor(markerTag) no longer
     * finds the marker, and -995 reaches it through its new tag.
     */
    private final static void armTimerAlt(int markerTag){

        //
        // Create variable.
        //

        Actor actor;

        //
        // Tag the marker actor for the closing trigger.
        //

        actor = TriggerScript.getActor(markerTag);
        // Case -995 finds the marker by this tag on each of its runs, so the tag must stay -995
        // for the whole sequence.
        actor.tag = -995;

        //
        // Create the timer that runs the closing trigger.
        //

        actor = TriggerScript.world.spawn(6, null);
        // Case -995 increments its counter on each run of this timer and acts only on runs 1, 8,
        // 18 and 28.
        actor.scriptId = -995;

        actor.timer = 100;

    }

    /**
     * Undoes a completed swap. Each active tile is on and its inactive partner off, the locked
     * tiles reopen, the swap timer is switched off and the Ui display is cleared. Case -993 and
     * steps 1 and 2 of case 20400 call it. It needs a prior setupSequence: activeIds, inactiveIds,
     * lockIds and the -993 timer must exist, or the first null throws into runTrigger's catch.
     */
    private final static void resetPaths(){

        //
        // Loop through all of the alternate paths.
        //

        for(int codeIndex = 0; codeIndex < activeIds.length; codeIndex++){

            //
            // Switch the state of the alternate path back.
            //

            TriggerScript.getTile(activeIds[codeIndex]).active = true;
            // Pairs are matched by index, which setupSequence's equal-length check makes valid.
            TriggerScript.getTile(inactiveIds[codeIndex]).active = false;

        }

        //
        // Unlock the unused path.
        //

        for(int codeIndex = 0; codeIndex < lockIds.length; codeIndex++){

            // Reverses the lock that case -992 applies once every path has been swapped.
            TriggerScript.getTile(lockIds[codeIndex]).active = true;
            
        }

        //
        // Remove the swap ability.
        //

        TriggerScript.getActor(-993).setActive(false);
        // Pairs with the Ui.show(swapTimer) in case -992, which runs when the timer is switched
        // on.
        Ui.clear();

    }

    /**
     * Prepares a path-swap puzzle. Each active tile gets case -992 and has its inactive partner
     * placed on it but hidden, and a kind-6 timer tagged -993 is found or made and left off. The
     * arrays are kept by reference. Case -992 later switches the timer on, and case -993 runs
     * resetPaths and resetEvent when it fires. Example: 19001 passes one pair {19030}/{19031},
     * lock {19070}, 90000, 19098 and 19099.
     */
    private final static void setupSequence(int[] activePaths, int[] inactivePaths,
            int[] lockedPaths, int swapTime, int swapEvent, int resetEvent)
    {

        //
        // Don't setup the sequence if the passed in length of inactive
        // paths does not match the passed in length of active paths,
        // or if the swap time is not greater than 0.
        //

        if(swapTime <= 0 || activePaths.length != inactivePaths.length){

            //
            // Report the invalid arguments.
            //

            new IllegalArgumentException().printStackTrace();

            //
            // Quit now.
            //

            return;
        }

        //
        // Remember the paths and the events to run.
        //

        activeIds = activePaths;
        inactiveIds = inactivePaths;
        lockIds = lockedPaths;

        // Stored as ids, not run here. -992 and -993 pass them to runTrigger later.
        onSwapDone = swapEvent;
        onResetDone = resetEvent;

        //
        // Loop through the tile IDs creating variables.
        //

        Actor swapTimer;
        Tile active;
        Tile inactive;

        // Each pass works on one pair. A null from getTile for either tag throws, and the pairs
        // already set up keep their changes.
        for(int tileIndex = 0; tileIndex < activePaths.length; tileIndex++){

            //
            // Get the tiles to be switched on the path.
            //

            active = TriggerScript.getTile(activePaths[tileIndex]);
            // Both tiles are fetched before any change, so the inactive tile can be moved to the
            // active tile's coordinates.
            inactive = TriggerScript.getTile(inactivePaths[tileIndex]);

            //
            // Have the active tile run the swap trigger.
            //

            active.scriptId = -992;

            //
            // Place the inactive tile on the active one.
            //

            inactive.setPosition(active.x, active.y);

            //
            // Set the state of the tiles.
            //

            active.active = true;
            // The inactive tile shares the active tile's position but is turned off, so only the
            // active tile counts until case -992 swaps them.
            inactive.active = false;

        }

        //
        // Get or create the swap timer object.
        //

        if((swapTimer = TriggerScript.getActor(-993)) == null){

            //
            // Create the swap timer object.
            //

            swapTimer = TriggerScript.world.spawn(6, null);

            //
            // Initialize the swap timer's attributes.
            //

            swapTimer.tag = -993;
            // Tag and scriptId are both -993. getActor(-993) in resetPaths and case -992 finds it
            // by the tag, and the scriptId runs case -993.
            swapTimer.scriptId = -993;

            // Only a newly spawned timer gets swapTime. A timer already tagged -993 from an
            // earlier puzzle keeps its old value.
            swapTimer.timer = swapTime;

        }

        //
        // Remove the swap timer.
        //

        swapTimer.setActive(false);

    }

    /**
     * Turns trueSwitch off and falseSwitch on, tints the player's tile and counts the toggle under
     * event 25999. It returns early when trueSwitch is already off, so a repeated touch neither
     * pulls actors nor counts twice.
     */
    private final static void toggleSwitch(int trueSwitch, int falseSwitch){

        //
        // Turn the active switch off and the inactive switch on.
        //

        Actor active = TriggerScript.getActor(trueSwitch);

        // Reading active first means a switch that is already off changes nothing, including the
        // pull request and the 25999 count.
        if(active.active == false){
            
            return;
            
        }

        //
        // Deactivate the true switch and activate the false switch.
        //

        TriggerScript.pullNearbyActors(200);

        // The true switch goes off before the false switch comes on, so the two are never active
        // together within this call.
        active.setActive(false);
        TriggerScript.getActor(falseSwitch).setActive(true);

        //
        // Change the color of the player's tile.
        //

        TriggerScript.player.tile.color = 0xff802020;
        // runTrigger sets triggerId to 25999. This is the last step, so nothing after it reads the
        // old id.
        TriggerScript.runTrigger(25999);

    }

    /**
     * Timed sequence for one choice, run by cases 25201 to 25209. Its counter is keyed by the
     * calling case id, so each of the nine choices counts separately. Step 1 shows the trueSwitch
     * actor, step 5 closes the closedPath tile and shows openPath, step 11 hides both actors, and
     * step 15 reopens the tile, shows falseSwitch, disables the trigger and resets the count.
     * Other steps do nothing.
     */
    private final static void handleChoice(int closedPath, int trueSwitch, int falseSwitch,
            int openPath)
    {

        //
        // Count the calls to this choice.
        //

        TriggerScript.incrementCounter();

        // Each test reads the count just incremented, so a single run matches at most one branch.
        if(TriggerScript.getCounter() == 1){

            Actor teleporter = TriggerScript.getActor(trueSwitch);
            teleporter.setActive(true);
            // refresh follows setActive(true); it is called only at this step.
            teleporter.refresh();

        } else if(TriggerScript.getCounter() == 5){

            //
            // Close the path tile.
            //

            TriggerScript.getTile(closedPath).active = false;

            // The closed tile and the openPath actor change together, so the path is replaced
            // rather than removed.
            TriggerScript.getActor(openPath).setActive(true);

        } else if(TriggerScript.getCounter() == 11){

            TriggerScript.getActor(trueSwitch).setActive(false);
            TriggerScript.getActor(openPath).setActive(false);
            
        } else if(TriggerScript.getCounter() == 15){

            //
            // Open the path tile again.
            //

            TriggerScript.getTile(closedPath).active = true;

            // The callers pass the 2530x actors as falseSwitch. toggleSwitch tests those same
            // actors first, so this step can re-enable a switch that was already pulled.
            TriggerScript.getActor(falseSwitch).setActive(true);

            //
            // Remove this trigger and reset its counter.
            //

            TriggerScript.currentTrigger.setActive(false);
            // Resetting after deactivating means a later reactivation starts again at step 1.
            TriggerScript.setCounter(0);
            
        }

    }

    /**
     * Alternates a tile's color on each run for 39 runs, then stops. Cases 25301 to 25309 call it,
     * each with its own counter. Example: run 1 is odd and sets the second color, run 2 the first,
     * and run 39 is odd, so the tile ends on the second color before the trigger is turned off.
     */
    private final static void tintByParity(int currentPath){

        //
        // Count the calls to this trigger.
        //

        TriggerScript.incrementCounter();

        // Reading the count once keeps the parity test and the stop test on the same value.
        int count = TriggerScript.getCounter();

        //
        // Alternate the tile color on even and odd counts.
        //

        if(count % 2 == 0){

            TriggerScript.getTile(currentPath).color = 0xff80ffff;

        } else{

            TriggerScript.getTile(currentPath).color = 0x808080;

        }

        //
        // Stop after the last step.
        //

        if(count == 39){

            //
            // Reset the counter and remove this trigger.
            //

            TriggerScript.setCounter(0);
            // Resetting before deactivating leaves a zero count, so a reactivated trigger starts
            // its 39 runs again.
            TriggerScript.currentTrigger.setActive(false);

        }

    }

    //
    // Various private trigger-script methods
    //

    private static final Actor cloneActor(Actor sourceActor){

        //
        // Create cloned actor.
        //

        int[] child = {196686, -1, 196687, 196687};

        // Kind 7 with a four-entry template. The clone goes on layer 8, the same layer used for
        // orbs and the 5100 copies.
        Actor clone = TriggerScript.world.spawn(7, child);
        TriggerScript.world.addToLayer(8, clone);

        //
        // Setup cloned actor
        //

        clone.setTarget(sourceActor.targetX, sourceActor.targetY);
        // The clone copies the source's target and position, so it starts where the source is and
        // heads the same way.
        clone.setPosition(sourceActor.x, sourceActor.y);

        clone.depth = sourceActor.depth;
        // Behavior 5 is set on every clone. The source's own behavior is not copied.
        clone.behavior = 5;

        //
        // The clone runs the source's linked trigger.
        //

        clone.scriptId = sourceActor.linkedScript;

        // Case 2 ignores the result. Case 12005 overwrites the clone's scriptId with 12010, so the
        // source's linked script never runs for those clones.
        return clone;

    }

    /**
     * Removes every actor carrying the tag. Each pass looks up the first match again, so the loop
     * ends only if remove() takes the actor out of findActor's results. Case -994 uses it for tag
     * -994 and case 5002 for the 5999 copies.
     */
    private final static void removeAllActors(int tag){

        //
        // Create variable.
        //

        Actor currentActor = TriggerScript.getActor(tag);

        //
        // Loop through and remove all actors with the same tag.
        //

        while(currentActor != null){

            // An actor's tag is not changed before remove(), so the loop depends on remove() alone
            // to move on.
            currentActor.remove();

            currentActor = TriggerScript.getActor(tag);

        }

    }

    /**
     * Spawns orbCount orbs around the player's tile, each following the tile with a fixed duration
     * and cooldown. The orb cases (3003 to 3005, 7003, 9003, 9004, 13005, 13006, 22005, 23005)
     * call it with 3 on their first run only.
     */
    private final static void spawnOrbs(int orbCount){

        //
        // Cache the default orb actor template.
        //

        int[] orbTemplate = {0x20015, -1, 0x20016, 0x20016};

        //
        // Spawn the orbs.
        //

        Actor orbActor;

        // Pre-decrement runs the body exactly orbCount times: 3 runs with 2, 1 and 0 left. Zero or
        // a negative count spawns nothing.
        while(--orbCount >= 0){

            orbActor = TriggerScript.world.spawn(1, orbTemplate);

            orbActor.kind = 1;
            // kind, depth and layer are set before placement, so each orb is fully set up before
            // placeOnCircle attaches it to the tile.
            orbActor.depth = 0x3c0;

            TriggerScript.world.addToLayer(8, orbActor);

            //
            // Place orbs around the player's tile.
            //

            TriggerScript.placeOnCircle(orbActor, TriggerScript.player.tile,
                    Trig.nextInt(360));

            //
            // Have them follow the player.
            //

            orbActor.follow(TriggerScript.player.tile);
            // follow() receives the tile, and following is also set by hand. Both are set on every
            // orb.
            orbActor.following = true;

            // The duration and cooldown values are the same for every orb spawned here.
            orbActor.setDuration(0x13880);
            orbActor.cooldown = 1000;

        }

    }

    private final static void focusPlayer(){

        //
        // Focus on player.
        //

        TriggerScript.getView().setTarget(TriggerScript.player);

    }

    //
    // Various public methods and variables used within all triggers.
    //

    private final static void pullNearbyActors(int sound){

        // The parameter goes only to Audio.play. Network.collect always gets 200, and every caller
        // also passes 200.
        Audio.play(sound, true);

        //
        // Collect the IDs and prefix them with the position and a zero.
        //

        int actorCount = Network.collect(200);

        // The request is a three-entry header followed by the collected ids. With actorCount 2 it
        // has length 5: player x, player y, 0, results[0], results[1]. A count of 0 still sends
        // the three-entry header.
        int[] request = new int[actorCount + 3];

        request[0] = TriggerScript.player.x;
        request[1] = TriggerScript.player.y;

        request[2] = 0;

        for(int actorIndex = 0; actorIndex < actorCount; actorIndex++){

            // Only the first actorCount entries of Network.results are copied. Anything past that
            // count is ignored.
            request[actorIndex + 3] = Network.results[actorIndex];

        }

        Network.submit(request);

    }

    /**
     * Caps the level at 5 with no lower bound, so a negative level is stored as is. 90001 and
     * 91001 pass 3 and 4, which are stored unchanged.
     */
    private final static void setSpeedLevel(int level){

        //
        // Limit the speed level to 5.
        //

        Settings.speedLevel = Math.min(level, 5);

    }

    /**
     * Places the actor at an offset from the tile given by the angle's cosine and sine, then
     * attaches it to the tile. Shifting left 6 and then arithmetically right 8 multiplies by
     * 64/256, a quarter, rounding toward negative infinity. For example, a value of 400 gives an
     * offset of 100 and -401 gives -101.
     */
    private final static void placeOnCircle(Actor placedActor, Tile circleCenter, int angle){

        //
        // Create trig variables.
        //

        int cos = Trig.cos(angle);
        int sin = Trig.sin(angle);

        //
        // Scale the offsets and center them on the tile.
        //

        placedActor.setPosition((cos << 6 >> 8) + circleCenter.x,
                (sin << 6 >> 8) + circleCenter.y);

        // The actor is positioned before it is attached, so it joins the tile at its offset rather
        // than at the tile's origin.
        circleCenter.attach(placedActor);

    }

    /**
     * Cases that set the view's target directly use this; focusPlayer aims the view at the player
     * the same way.
     */
    private final static View getView(){

        //
        // Get the view.
        //

        return TriggerScript.world.getView();

    }

    /**
     * Returns null when no actor carries the tag. armTimer, armTimerAlt, queueActors and the
     * counting cases rewrite tags, which changes what later lookups by the old value return. Most
     * callers dereference the result directly, so a miss throws into runTrigger's catch.
     */
    private final static Actor getActor(int tag){

        //
        // Get the first actor with the specified ID, if
        // one exists.
        //

        return TriggerScript.world.findActor(tag);

    }

    /**
     * Returns null when no tile has the tag. queueTiles depends on that null to stop its search;
     * the other callers dereference the result, so a miss throws into runTrigger's catch.
     */
    private final static Tile getTile(int tag){
        
        //
        // Get the first tile with the specified ID, if
        // one exists.
        //

        return TriggerScript.world.findTile(tag);

    }

    /**
     * Each counters row is {trigger id, count}. The lookup uses the current triggerId, and a
     * missing row or a null table reads as 0. runTrigger never restores triggerId, so after a
     * nested runTrigger this reads the inner id's count.
     */
    private final static int getCounter(){

        //
        // Search for the counter whose trigger ID matches this trigger's ID.
        //

        for(int n = 0; (counters != null) && (n < counters.length); n++){

            // At most one row per id exists, because only incrementCounter adds rows and it adds
            // one only when the id has none.
            if(counters[n][0] == triggerId){

                //
                // Return the counter's value.
                //

                return counters[n][1];

            }

        }

        // A count of 0 here cannot be told apart from a missing row. Cases 5002 and 15002 use this
        // to detect their first run.
        return 0;

    }

    /**
     * Changes only an existing row and never creates one, so setCounter on an id with no row does
     * nothing. The setCounter(100) in case 15100 works because incrementCounter ran first in that
     * run.
     */
    private final static void setCounter(int value){

        //
        // Search for the counter whose trigger ID matches this trigger's ID.
        //

        for(int n = 0; (counters != null) && (n < counters.length); n++){

            // The loop continues past a match. With one row per id this makes no difference.
            if(counters[n][0] == triggerId)
                counters[n][1] = value;

        }

    }

    /**
     * Adds one to the current id's count, creating a row with 1 the first time. EventLog.record
     * gets the new value before the table changes: a missing row records 1, a row at 4 records 5.
     */
    private final static void incrementCounter(){

        //
        // Record the counter's next value.
        //

        EventLog.record(TriggerScript.getCounter() + 1, triggerId);

        //
        // Search for the counter whose trigger ID matches this trigger's ID.
        //

        for(int n = 0; (counters != null) && (n < counters.length); n++){

            // Returning here keeps the append code below for ids that have no row yet.
            if(counters[n][0] == triggerId){

                //
                // Increment the trigger count.
                //

                counters[n][1]++;
                // Rows are never removed. A finished sequence keeps its count unless its own case
                // resets it.
                return;

            }

        }

        //
        // The counter was not found, so add it.
        //

        if(counters == null){

            //
            // This is the first trigger counter.
            //

            counters = new int[][] {
                {
                    triggerId, 1
                }
            };

        } else{

            //
            // Create a new array of counters.
            //

            int[][] newCounters = new int[counters.length + 1][];

            // Only the row references are copied, so existing rows keep their identity and values
            // in the larger table. Each new id costs one full copy.
            for(int n = 0; n < counters.length; n++)
                newCounters[n] = counters[n];

            //
            // Add the next counter on to the end.
            //

            newCounters[counters.length] = new int[] {
                triggerId, 1
            };

            //
            // Set the counter pointer to the newly created array.
            //

            counters = newCounters;

        }

    }

    /**
     * Same effect as setCounter(0). Cases -992 and 10199 use it to let their count restart for the
     * next round.
     */
    private final static void resetCounter(){

        //
        // Search for the counter whose trigger ID matches this trigger's ID.
        //

        for(int n = 0; (counters != null) && (n < counters.length); n++){

            // Missing ids are left alone, as in setCounter.
            if(counters[n][0] == triggerId){

                //
                // Reset the trigger count.
                //

                counters[n][1] = 0;

            }

        }

    }

    /**
     * Case 1 and step 3 of case -99 call this.
     */
    private final static void clearWorld(){

        //
        // Clear the world.
        //

        TriggerScript.world.clear();

    }

    /**
     * Stores the text and timeout, then notifies the world and refreshes the dialog. Intro cases
     * call it after clearStep, and the swap follow-ups call it alongside their queue loads.
     */
    private final static void showMessage(String text, int timeout){

        //
        // Store the text message and its timeout.
        //

        TriggerScript.pendingText = text;
        TriggerScript.pendingTextTime = timeout;

        // The fields are written before notifyMessage, so anything the notification reaches sees
        // the new text and timeout.
        TriggerScript.world.notifyMessage();
        Dialog.refresh();

    }

    /**
     * Queues a camera step on the actor for the cutscene being built. Camera steps, delays and
     * lines play in the order they are added.
     */
    private final static void addCamera(Actor cameraActor, boolean bringToFront){

        //
        // Add a camera step on the given actor to the cutscene.
        //

        if(cameraActor == null){

            //
            // Report an error.
            //

            Error error = new Error(
                        "[ERROR] TriggerScript.addCamera() received an invalid object.");

            // The error is only printed, not thrown. A missing actor costs that camera step, and
            // the calling case goes on with its remaining steps.
            error.printStackTrace();

        } else{

            // bringToFront is true in most intro cases' first call and false elsewhere, as passed
            // straight through.
            Cutscene.addCamera(cameraActor, bringToFront);

        }

    }

    /**
     * Zero or negative times add nothing. Every caller here passes a positive constant.
     */
    private final static void delay(int time){
        
        //
        // Delay for time.
        //

        if(time <= 0)
            return;

        // Consecutive calls each add a separate delay step, as in case 11001.
        Cutscene.addDelay(time);

    }

    /**
     * Closes the cutscene being built. Adding the camera step on the player before finishing makes
     * the step end on the player. armTimer and step 1 of case -99 call it as well.
     */
    private final static void clearStep(){

        //
        // Focus onto the player.
        //

        TriggerScript.addCamera(TriggerScript.player, false);

        //
        // Complete the current step.
        //

        Cutscene.finish(TriggerScript.world);

    }

    /**
     * Sets the calling trigger's scriptId to -1, which matches no case, so touching it again does
     * nothing. It then spawns a timer tagged -99 and running -99, which clears the queue, restarts
     * the player routine and finally clears the world. Nothing happens when getActor(-99) already
     * finds that timer.
     */
    private final static void scheduleNext(){

        //
        // Only schedule once.
        //

        if(TriggerScript.getActor(-99) == null){

            // Reached only when no -99 timer exists yet, so the step below runs once per timer.
            Actor timer;

            //
            // Deactivate the calling trigger.
            //

            if(currentTrigger != null)
                currentTrigger.scriptId = -1;

            //
            // Set the next trigger.
            //

            timer = TriggerScript.world.spawn(6, null);
            // This tag is what the guard at the top looks for.
            timer.tag = -99;
            timer.scriptId = -99;

            // A shorter timer value than the 100 used by the marker timers.
            timer.timer = 50;

        }

    }

    /**
     * Public entry for actor-driven triggers. currentTrigger is set before the script runs because
     * many cases deactivate, retag or clone it. trigger must not be null.
     */
    public final static void setCurrentTrigger(Actor trigger){
        
        //
        // Set the trigger that is currently being executed.
        //

        TriggerScript.currentTrigger = trigger;

        //
        // Run the trigger.
        //

        runTrigger(trigger.scriptId);

    }

    /**
     * Sets triggerId to entryEvent and runs the matching case. Ids with no case fall to the
     * default case and do nothing. Nested calls leave triggerId at the inner id, which changes
     * which counter later counter calls in the outer case use, and they leave currentTrigger as it
     * was. Any Exception is printed and swallowed, and changes made before it stay in place.
     */
    public final static void runTrigger(int entryEvent)
    {

        //
        // Execute the trigger code by the specified event value.
        //

        triggerId = entryEvent;

        // Only Exception is caught. An Error thrown during a case reaches the caller.
        try{

            switch(TriggerScript.triggerId){

                // Each run of the untagged kind-6 timer spawned by 93001 checks whether the player
                // is idle.
                case -997:

                    //
                    // Run the resume trigger once when the player becomes idle.
                    //

                    if(player.isIdle()){

                        // ready turns true before resumeId runs, so the latch is already set when
                        // that nested run begins.
                        if(ready == false){

                            ready = true;
                            TriggerScript.runTrigger(resumeId);
                            return;

                        }

                        break;
                        
                    }

                    // Any run that finds the player not idle clears the latch, so the next idle
                    // spell runs resumeId again.
                    ready = false;
                    break;

                // Fired by the timer case 5 creates. Removing it lets a later case 5 find no -996
                // timer and show the dialog again.
                case -996:

                    TriggerScript.currentTrigger.remove();
                    // The dialog that case 5 opened is closed together with removing the timer, so
                    // they end together.
                    Dialog.close();
                    return;

                // Closing sequence driven by the timer armTimerAlt spawns, acting on the marker
                // retagged -995. Its counter, keyed -995, rises on each run. This case never
                // resets that counter, so these steps run only during the first 28 runs after the
                // counter is created.
                case -995: {

                    TriggerScript.incrementCounter();

                    // Looked up on every run, before any test. A missing marker throws only at a
                    // step that uses it.
                    Actor marker = TriggerScript.getActor(-995);

                    if(TriggerScript.getCounter() == 1){

                        // Step 1 points the view at the marker and posts event 106.
                        TriggerScript.getView().setTarget(marker);
                        TriggerScript.world.postEvent(106);
                        return;

                    }

                    if(TriggerScript.getCounter() == 8){

                        marker.setAnimation(new int[] {
                                    196626
                                });

                        // Calling setState with the marker's own state after setAnimation; step 18
                        // does the same.
                        marker.setState(marker.state);
                        return;

                    }

                    if(TriggerScript.getCounter() == 18){

                        marker.setAnimation(new int[] {
                                    196627
                                });

                        marker.setState(marker.state);
                        // Step 18 also posts event 107, the event finishStory posts.
                        TriggerScript.world.postEvent(107);
                        return;

                    }

                    if(TriggerScript.getCounter() == 28){

                        //
                        // Remove this trigger.
                        //

                        TriggerScript.currentTrigger.setActive(false);
                        // scheduleNext sets this timer's scriptId to -1 and spawns the -99
                        // hand-off.
                        TriggerScript.scheduleNext();
                        return;
                        
                    }

                    // Runs other than 1, 8, 18 and 28 only count.
                    break;

                }

                // Removes every -994 actor: markers from armTimer, plus the actor and the timer
                // itself when case 4 created them.
                case -994:

                    //
                    // Remove all actors tagged for this trigger.
                    //

                    TriggerScript.removeAllActors(-994);
                    return;

                // Fired by the swap timer, which case -992 switches on once every path is swapped.
                case -993:

                    //
                    // Reset the alternate paths' states to their default.
                    //

                    resetPaths();
                    // onResetDone may be -1, which reaches the default case.
                    TriggerScript.runTrigger(onResetDone);
                    return;

                // Run by each active tile setupSequence prepared. All those tiles share the -992
                // counter, so it counts swaps across paths, not per tile.
                case -992: {

                    // The count rises even when the player's tile matches none of the active
                    // tiles.
                    TriggerScript.incrementCounter();

                    //
                    // Switch the path tile the player stands on.
                    //

                    for(int codeIndex = 0; codeIndex < TriggerScript.activeIds.length; codeIndex++){

                        Tile tile = TriggerScript.getTile(
                                        TriggerScript.activeIds[codeIndex]);

                        // Only a tile that is the player's current tile, compared by identity,
                        // gets swapped.
                        if(tile == TriggerScript.player.tile){

                            tile.active = false;

                            // The partner at the same index is turned on in place of the active
                            // tile.
                            TriggerScript.getTile(
                                    TriggerScript.inactiveIds[codeIndex]).active = true;

                            // Stops at the first match, so one run swaps at most one path.
                            break;

                        }

                    }

                    //
                    // Have all paths been switched?
                    //

                    if(TriggerScript.getCounter() == TriggerScript.activeIds.length){

                        // With two pairs, as in 20001, the second counted run lands here and the
                        // count goes back to 0 for the next round.
                        TriggerScript.resetCounter();

                        //
                        // Reactivate the swap timer.
                        //

                        Actor swapTimer = getActor(-993);
                        // Switching the timer on starts the countdown that leads to case -993 and
                        // resetPaths.
                        swapTimer.setActive(true);

                        // resetPaths undoes this with Ui.clear.
                        Ui.show(swapTimer);

                        //
                        // Lock the other paths.
                        //

                        for(int codeIndex = 0; codeIndex < TriggerScript.lockIds.length; codeIndex++){

                            // Locking happens only after every path is swapped; resetPaths reopens
                            // these tiles.
                            TriggerScript.getTile(TriggerScript.lockIds[codeIndex]).active = false;
                            
                        }
                        
                        //
                        // Call the swap done event.
                        //

                        TriggerScript.runTrigger(onSwapDone);
                        // onSwapDone runs last, so it sees the swapped and locked tiles.
                        return;
                        
                    }

                    break;

                }

                // Hand-off timer spawned by scheduleNext. Three runs: close the step, restart the
                // player routine, clear the world.
                case -99: {

                    TriggerScript.incrementCounter();

                    // Run 1 empties the Pathfinder queue, sends EventLog a command and closes the
                    // cutscene step that finishStory left open.
                    if(TriggerScript.getCounter() == 1){

                        Pathfinder.clearQueue();

                        EventLog.command(-1, 0, new int[] {0});

                        //
                        // Clear the current step.
                        //

                        TriggerScript.clearStep();
                        return;

                    }

                    if(TriggerScript.getCounter() == 2){

                        // Variant 0 starts the primary routine; any other variant starts the
                        // secondary one, as in setPlayerMode.
                        if(TriggerScript.player.variant == 0)
                            TriggerScript.player.startPrimaryRoutine();
                        else
                            TriggerScript.player.startSecondaryRoutine();

                        // Ten advanceRoutine calls in a row at the restart.
                        for(int n = 0; n < 10; n++)
                            TriggerScript.player.advanceRoutine();

                        // Run 2 ends with break instead of return, which leaves the switch the
                        // same way.
                        break;

                    }

                    // Run 3 clears the world and then turns off this timer.
                    if(TriggerScript.getCounter() == 3){

                        //
                        // Clean up world and finish.
                        //

                        TriggerScript.clearWorld();
                        TriggerScript.currentTrigger.setActive(false);
                        return;

                    }

                    // Counts above 3 do nothing.
                    break;

                }

                // Case 1 clears the world on every run.
                case 1:

                    TriggerScript.clearWorld();
                    return;

                case 2:

                    // The clone runs the source's linked script; the return value is not used
                    // here.
                    TriggerScript.cloneActor(TriggerScript.currentTrigger);
                    return;

                case 3:

                    // Duration is set before the state change.
                    TriggerScript.player.setDuration(15000);
                    TriggerScript.player.setState(50);
                    return;

                // Marks the player's tile. The tile is switched off, and a kind-5 actor tagged
                // -994 is anchored on it. A timer, also tagged -994, later runs -994 and removes
                // both. Case 17003 runs this on each of its runs. Nothing here turns the tile back
                // on.
                case 4: {

                    //
                    // Create variables.
                    //

                    Actor actor;
                    Tile actorTile;

                    //
                    // Deactivate the player's tile.
                    //

                    actorTile = TriggerScript.player.tile;
                    // The tile stays inactive after the -994 removal, since only the actors are
                    // removed.
                    actorTile.active = false;

                    actor = TriggerScript.world.spawn(
                                5, new int[] { 196622 });

                    // Tagged -994 so removeAllActors(-994) finds it.
                    actor.tag = -994;
                    actor.setPosition(actorTile.x, actorTile.y);

                    actor.anchored = true;

                    //
                    // Create the timer that removes it again.
                    //

                    actor = TriggerScript.world.spawn(6, null);

                    // This timer carries tag -994 as well as scriptId -994, so its own run removes
                    // it with the actor.
                    actor.tag = -994;
                    actor.scriptId = -994;

                    // Ten times the 100 used by the marker timers.
                    actor.timer = 1000;
                    return;

                }

                // Shows a dialog with a -996 timer the first time. While that timer exists, each
                // later run restarts its countdown, so the dialog stays open while this case keeps
                // firing and closes through -996 after it stops.
                case 5: {

                    // A -996 timer exists only between this case creating it and case -996
                    // removing it.
                    Actor timer = TriggerScript.getActor(-996);

                    if(timer == null){

                        //
                        // Create main timer.
                        //

                        timer = TriggerScript.world.spawn(
                                6, null);

                        // Tag and scriptId are both -996: the tag lets later runs find it and the
                        // scriptId makes it close the dialog.
                        timer.tag = -996;
                        timer.scriptId = -996;

                        // The dialog stays up until this countdown, reset by later runs, runs out.
                        timer.timer = 300;

                        //
                        // Show the pop-up message.
                        //

                        Dialog.show(Display.getString(92), -1);

                        Dialog.refresh();
                        return;

                    }

                    //
                    // Restart an existing timer.
                    //

                    if(timer.type == 6)
                        timer.elapsed = 0;

                    // Only an actor whose type is 6, the kind spawned above, has elapsed cleared.
                    // Another actor tagged -996 is left alone.
                    return;

                }

                case 6:

                    // Message 93 for 15000, then the trigger is turned off, so it shows once.
                    showMessage(Display.getString(93), 15000);
                    TriggerScript.currentTrigger.setActive(false);
                    return;

                // Intro lines with camera steps on 202 and 1111, closed by clearStep before the
                // hint message.
                case 200:

                    // A null from getActor here only skips that camera step, because addCamera
                    // checks for null.
                    addCamera(getActor(202), true);
                    delay(600);
                    Cutscene.say(Display.getString(118), Cutscene.defaultStyle);
                    addCamera(getActor(1111), false);
                    Cutscene.say(Display.getString(121), 0);
                    addCamera(getActor(202), false);
                    Cutscene.say(Display.getString(122), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(76), -1);
                    return;

                // Three-step reveal. Every run sends a pull request, including runs past step 3,
                // which do nothing else.
                case 201:

                    incrementCounter();
                    pullNearbyActors(200);

                    // Step 1 removes 210, shows 211 and 212, points the view at 211 and closes a
                    // one-line cutscene step.
                    if(getCounter() == 1){

                        getActor(210).remove();
                        getActor(211).setActive(true);
                        getActor(212).setActive(true);
                        getView().setTarget(getActor(211));
                        Cutscene.say(Display.getString(119), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    // Step 2 swaps 220 for 221 and 222, shows 240 and points the view at 221.
                    if(getCounter() == 2){

                        getActor(220).remove();
                        getActor(221).setActive(true);
                        getActor(222).setActive(true);
                        getActor(240).setActive(true);
                        getView().setTarget(getActor(221));
                        return;

                    }

                    // Step 3 removes 230, shows 211, 221, 231 and 232, closes the dialog and
                    // points the view at 240.
                    if(getCounter() == 3){

                        getActor(230).remove();
                        getActor(211).setActive(true);
                        getActor(221).setActive(true);
                        getActor(231).setActive(true);
                        getActor(232).setActive(true);
                        Dialog.close();
                        getView().setTarget(getActor(240));
                        return;

                    }

                    break;

                // Runs once, since it turns its own trigger off.
                case 202:

                    currentTrigger.setActive(false);
                    focusPlayer();
                    return;

                // Hides the pair shown at step 1 of case 201.
                case 212:

                    getActor(211).setActive(false);
                    getActor(212).setActive(false);
                    focusPlayer();
                    return;

                // Hides the pair shown at step 2 of case 201.
                case 222:

                    getActor(221).setActive(false);
                    getActor(222).setActive(false);
                    focusPlayer();
                    return;

                // Hides the actors shown at step 3 of case 201, adds two lines and starts the
                // closing -995 sequence on marker 1111, without clearStep.
                case 232:

                    getActor(211).setActive(false);
                    getActor(221).setActive(false);
                    getActor(231).setActive(false);
                    getActor(232).setActive(false);
                    Cutscene.say(Display.getString(123), 0);
                    Cutscene.say(Display.getString(124), Cutscene.defaultStyle);
                    armTimerAlt(1111);
                    return;

                // Speaks once, on the first run; later runs only count.
                case 266:

                    incrementCounter();

                    if(getCounter() == 1){

                        Cutscene.say(Display.getString(120), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Intro that ends with armTimer instead of clearStep. armTimer finishes the step
                // and schedules removal of marker 6666 before the message and queue load.
                case 1001:

                    addCamera(getActor(1004), true);
                    delay(2200);
                    addCamera(getActor(1009), false);
                    Cutscene.say(Display.getString(125), 0);
                    Cutscene.say(Display.getString(126), Cutscene.defaultStyle);
                    armTimer(6666);
                    showMessage(Display.getString(77), 7000);
                    // Only door actors tagged 1002 are queued; case 1002 ends the stage.
                    queueActors(new int[] {1002});
                    return;

                // Door case: finishStory, one line, then the -99 hand-off.
                case 1002:

                    finishStory();
                    Cutscene.say(Display.getString(127), 0);
                    scheduleNext();
                    return;

                // Intro for the 2002 collection stage. Tagged 2002 actors go into the Pathfinder
                // queue after the hint.
                case 2001:

                    addCamera(getActor(2080), true);
                    delay(600);
                    Cutscene.say(Display.getString(128), 0);
                    Cutscene.say(Display.getString(129), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(78), 20000);
                    queueActors(new int[] {2002});
                    return;

                case 2002:

                    // goalCount is never assigned in this class. At its default of 0, the first
                    // counted touch already meets the >= test below.
                    incrementCounter();
                    // The touched actor leaves the 2002 tag group, so later lookups by 2002 skip
                    // it; its scriptId is unchanged.
                    currentTrigger.tag = -1;

                    // With goalCount 3, touches 1 and 2 break, and touch 3 opens the door. Any
                    // later touch at 4 or more passes the >= test too and repeats the door steps.
                    if(getCounter() >= goalCount){

                        Actor door = getActor(2010);
                        getTile(1010).active = true;
                        door.setActive(true);
                        // queueActors replaces the collection queue with the door, pointing the
                        // Pathfinder at the exit.
                        queueActors(new int[] {2010});
                        delay(600);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(130), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                case 2010:

                    finishStory();
                    Cutscene.say(Display.getString(131), 0);
                    scheduleNext();
                    return;

                // Same intro pattern; the queue gets actors tagged 3002.
                case 3001:

                    addCamera(getActor(3002), true);
                    delay(600);
                    Cutscene.say(Display.getString(132), 0);
                    Cutscene.say(Display.getString(133), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(79), 20000);
                    queueActors(new int[] {3002});
                    return;

                // Three ids share this code but each keeps its own counter. The first run of any
                // of them spawns orbs and runs 3080.
                case 3003:
                case 3004:
                case 3005:

                    incrementCounter();

                    if(getCounter() == 1){

                        spawnOrbs(3);
                        // 3080 has its own counter, so only the first of these cases to run opens
                        // the door; later ones reach 3080 at count 2 or more and break.
                        runTrigger(3080);
                        return;

                    }

                    break;

                // Opens the stage's door on its first run only.
                case 3080:

                    incrementCounter();

                    if(getCounter() == 1){

                        Actor door = getActor(3100);
                        // Tile 1010 is also the tile 19098 queues and the one case 7005 opens.
                        getTile(1010).active = true;
                        door.setActive(true);
                        queueActors(new int[] {3100});
                        delay(600);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(134), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case with two lines before the hand-off.
                case 3100:

                    finishStory();
                    Cutscene.say(Display.getString(135), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(136), 0);
                    scheduleNext();
                    return;

                // Intro queueing actors tagged 4003.
                case 4001:

                    addCamera(getActor(4002), true);
                    delay(600);
                    Cutscene.say(Display.getString(137), 0);
                    Cutscene.say(Display.getString(138), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {4003});
                    return;

                case 4003:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    // Like 2002, with extra effects: tiles 4010 and 4000 on, bonusTime 1000, and a
                    // camera step on 4050 before the door.
                    if(getCounter() >= goalCount){

                        getTile(4010).active = true;
                        EventLog.bonusTime = 1000;
                        Actor door = getActor(4100);
                        getTile(4000).active = true;
                        door.setActive(true);
                        queueActors(new int[] {4100});
                        delay(600);
                        addCamera(getActor(4050), false);
                        Cutscene.say(Display.getString(139), 0);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(140), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 4003 stage.
                case 4100:

                    finishStory();
                    Cutscene.say(Display.getString(141), 0);
                    Cutscene.say(Display.getString(142), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro that queues nothing. The stage goes on through 5002 and 5100.
                case 5001:

                    addCamera(getActor(1111), false);
                    delay(600);
                    addCamera(getActor(5200), false);
                    delay(600);
                    Cutscene.say(Display.getString(143), 0);
                    addCamera(getActor(5100), false);
                    delay(500);
                    Cutscene.say(Display.getString(144), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(81), 20000);
                    return;

                // Two-run cycle: the first run shows the markers of the switches still active, and
                // the second hides them and releases the switch the player faces, if any. Its
                // counter alternates between 0 and 1.
                case 5002: {

                    //
                    // Check which switch the player is facing.
                    //

                    int direction = (TriggerScript.player.angle +
                                     360) % 360;

                    // The direction above maps angles from -360 up into 0 to 359; -90 becomes 270.
                    // Java's % keeps the sign, so an angle below -360 stays negative and falls in
                    // no range.
                    boolean north = TriggerScript.getActor(5300).active;
                    boolean east = TriggerScript.getActor(5301).active;
                    boolean west = TriggerScript.getActor(5302).active;

                    // released records whether this run turned a switch off, which decides whether
                    // 5100 is shown again below.
                    boolean released = false;

                    // A counter that does not exist yet reads 0, so the very first run takes this
                    // branch and incrementCounter creates the row.
                    if(TriggerScript.getCounter() == 0){

                        //
                        // Show the markers of the active switches.
                        //

                        TriggerScript.incrementCounter();

                        TriggerScript.getActor(5400).setActive(north);
                        TriggerScript.getActor(5401).setActive(east);
                        TriggerScript.getActor(5402).setActive(west);

                        return;

                    }

                    // Resetting first makes the next run show the markers again, whatever happens
                    // below.
                    if(TriggerScript.getCounter() == 1){

                        //
                        // Reset counter, hide the markers.
                        //

                        TriggerScript.setCounter(0);

                        TriggerScript.getActor(5400).setActive(false);
                        TriggerScript.getActor(5401).setActive(false);
                        TriggerScript.getActor(5402).setActive(false);

                        // Ranges: north 247 to 293, east 0 to 45, west 135 to 180, in that order,
                        // and only the first active match is released. Example: direction 270 with
                        // north active releases north; direction 300 matches none.
                        if(north && direction >= 247 && direction <= 293){

                            north = false;
                            released = true;

                            TriggerScript.pullNearbyActors(200);
                            TriggerScript.getActor(5200).setActive(false);
                            TriggerScript.getActor(5300).setActive(false);

                        } else if(east && direction >= 0 && direction <= 45){

                            // The local flag is cleared too, so the all-done test below sees the
                            // switch just released.
                            east = false;
                            released = true;

                            TriggerScript.pullNearbyActors(200);
                            TriggerScript.getActor(5201).setActive(false);
                            TriggerScript.getActor(5301).setActive(false);

                        } else if(west && direction >= 135 && direction <= 180){

                            west = false;
                            released = true;

                            TriggerScript.pullNearbyActors(200);
                            TriggerScript.getActor(5202).setActive(false);
                            TriggerScript.getActor(5302).setActive(false);

                        }

                        //
                        // Are all switches done?
                        //

                        if(!north && !east && !west){

                            // Removes every copy 5100 tagged 5999 before the closing lines.
                            TriggerScript.removeAllActors(5999);

                            TriggerScript.getActor(5100).setActive(false);
                            TriggerScript.addCamera(TriggerScript.getActor(1111), false);

                            TriggerScript.delay(600);

                            Cutscene.say(Display.getString(145), 0);
                            Cutscene.say(Display.getString(146), Cutscene.defaultStyle);

                            // The closing -995 sequence runs without clearStep, as in case 232.
                            TriggerScript.armTimerAlt(1111);
                            return;

                        }

                        // Showing 5100 again lets it add more copies after each release that
                        // leaves switches standing.
                        if(released){

                            TriggerScript.getActor(5100).setActive(true);
                            return;

                        }

                    }

                    break;

                }

                // Places copies of 5101 and then 5102 around the player, one per run. Runs 1 to 5
                // and 7 to 11 place copies, run 6 and every run after 11 hide this trigger and
                // refocus. The counter is never reset here.
                case 5100: {

                    TriggerScript.incrementCounter();

                    if(TriggerScript.getCounter() <= 5){

                        // count times 360/6 puts the copies 60 degrees apart. Relative to the
                        // player's angle, runs 1 to 5 give -120, -60, 0, +60 and +120.
                        int angle = TriggerScript.player.angle - 180 +
                                TriggerScript.getCounter() * 360 / 6;

                        Actor actor = TriggerScript.world.copy(
                                                TriggerScript.getActor(5101));

                        actor.setActive(true);
                        TriggerScript.world.addToLayer(8, actor);

                        // Tag 5999 lets case 5002 remove every copy with one call.
                        actor.tag = 5999;

                        //
                        // Place the copy around the player and focus on it.
                        //

                        TriggerScript.placeOnCircle(actor, TriggerScript.player.tile, angle);
                        // Each new copy takes the view, and run 6 or a later run hands it back to
                        // the player.
                        TriggerScript.getView().setTarget(actor);
                        return;

                    }

                    if(TriggerScript.getCounter() == 6){

                        TriggerScript.getActor(5100).setActive(false);
                        TriggerScript.focusPlayer();
                        return;

                    }

                    if(TriggerScript.getCounter() <= 11){

                        // Subtracting 6 maps runs 7 to 11 to the same five angles as runs 1 to 5.
                        int angle = TriggerScript.player.angle - 180 +
                                (TriggerScript.getCounter() - 5 - 1) * 360 / 6;

                        Actor actor = TriggerScript.world.copy(
                                                TriggerScript.getActor(5102));

                        actor.setActive(true);
                        TriggerScript.world.addToLayer(8, actor);

                        actor.tag = 5999;

                        TriggerScript.placeOnCircle(actor, TriggerScript.player.tile, angle);
                        TriggerScript.getView().setTarget(actor);
                        return;

                    }

                    // Runs past 11 land here every time.
                    TriggerScript.getActor(5100).setActive(false);
                    TriggerScript.focusPlayer();
                    return;

                }

                // Intro with armTimer(6666), like 1001, queueing actors tagged 6005.
                case 6001:

                    addCamera(getActor(6020), true);
                    delay(2200);
                    addCamera(getActor(6002), false);
                    delay(600);
                    Cutscene.say(Display.getString(147), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(148), 0);
                    armTimer(6666);
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {6005});
                    return;

                case 6005:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    // Like 4003: bonusTime, tiles 4010 and 6000, a camera step on 6040, then the
                    // door.
                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        Actor door = getActor(6100);
                        getTile(6000).active = true;
                        door.setActive(true);
                        queueActors(new int[] {6100});
                        delay(600);
                        addCamera(getActor(6040), false);
                        Cutscene.say(Display.getString(149), Cutscene.defaultStyle);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 6005 stage.
                case 6100:

                    finishStory();
                    Cutscene.say(Display.getString(150), 0);
                    scheduleNext();
                    return;

                // Intro; note that the queue gets actors tagged 7005, the counting case, not 7002.
                case 7001:

                    addCamera(getActor(7002), true);
                    delay(600);
                    Cutscene.say(Display.getString(151), 0);
                    Cutscene.say(Display.getString(152), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {7005});
                    return;

                // Orbs on the first run only.
                case 7003:

                    incrementCounter();

                    if(getCounter() == 1){

                        spawnOrbs(3);
                        return;

                    }

                    break;

                // Counting case for the 7001 stage. Reaching goalCount opens tiles 4010 and 1010
                // as well as door 7100.
                case 7005:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        getTile(1010).active = true;
                        Actor door = getActor(7100);
                        door.setActive(true);
                        queueActors(new int[] {7100});
                        delay(600);
                        addCamera(getActor(7040), false);
                        Cutscene.say(Display.getString(149), Cutscene.defaultStyle);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 7005 stage.
                case 7100:

                    finishStory();
                    Cutscene.say(Display.getString(153), 0);
                    Cutscene.say(Display.getString(154), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro queueing actors tagged 8005.
                case 8001:

                    addCamera(getActor(8002), true);
                    delay(600);
                    Cutscene.say(Display.getString(155), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(156), 0);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {8005});
                    return;

                // Counting case; the door sequence adds tile 8000 and a camera step on 8040.
                case 8005:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        getTile(8000).active = true;
                        Actor door = getActor(8100);
                        door.setActive(true);
                        queueActors(new int[] {8100});
                        delay(600);
                        addCamera(getActor(8040), false);
                        Cutscene.say(Display.getString(149), Cutscene.defaultStyle);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 8005 stage.
                case 8100:

                    finishStory();
                    Cutscene.say(Display.getString(160), 0);
                    Cutscene.say(Display.getString(161), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro queueing actors tagged 9005.
                case 9001:

                    addCamera(getActor(9005), true);
                    delay(600);
                    Cutscene.say(Display.getString(162), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(163), 0);
                    clearStep();
                    showMessage(Display.getString(82), 20000);
                    queueActors(new int[] {9005});
                    return;

                // Two orb ids with separate counters; each spawns orbs on its own first run.
                case 9003:
                case 9004:

                    incrementCounter();

                    if(getCounter() == 1){

                        spawnOrbs(3);
                        return;

                    }

                    break;

                // At goalCount this only shows 9010, and the door opens when 9010 runs.
                case 9005:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        getActor(9010).setActive(true);
                        return;

                    }

                    break;

                // Turns itself off first, so the door sequence runs once even if 9010 fires again.
                case 9010: {

                    currentTrigger.setActive(false);
                    Actor door = getActor(9100);
                    getTile(9000).active = true;
                    door.setActive(true);
                    delay(600);
                    addCamera(door, false);
                    Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                    clearStep();
                    // Here queueActors comes after clearStep; in the other door sequences it comes
                    // first.
                    queueActors(new int[] {9100});
                    return;

                }

                case 9100:

                    finishStory();
                    Cutscene.say(Display.getString(164), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(165), 0);
                    scheduleNext();
                    return;

                // Sets EventLog.locked; this class turns it back off only in case 90003.
                case 10001:

                    EventLog.locked = true;
                    Cutscene.say(Display.getString(166), Cutscene.defaultStyle);
                    delay(600);
                    addCamera(getActor(10303), false);
                    Cutscene.say(Display.getString(167), 0);
                    clearStep();
                    showMessage(Display.getString(83), 20000);
                    return;

                // On the second run, starts the first copy round through 10099, then turns this
                // trigger off; currentTrigger is still this case's actor after the nested call.
                case 10002:

                    incrementCounter();

                    if(getCounter() == 2){

                        runTrigger(10099);
                        currentTrigger.setActive(false);
                        return;

                    }

                    break;

                // Runs 10999 only while 10301 is active. 10999 switches 10301 on at its step 1 and
                // off at step 2, so each step is reached once.
                case 10011:

                    if(getActor(10301).active){

                        runTrigger(10999);
                        // The pull request is sent after the nested 10999 run, which may already
                        // have queued cutscene steps.
                        pullNearbyActors(200);
                        return;

                    }

                    break;

                case 10012:

                    if(getActor(10302).active){

                        runTrigger(10999);
                        pullNearbyActors(200);
                        return;

                    }

                    break;

                case 10013:

                    if(getActor(10303).active){

                        runTrigger(10999);
                        pullNearbyActors(200);
                        return;

                    }

                    break;

                // Makes one active copy of each of five actors, each running case 10199, and
                // queues a camera step on each original. It runs from case 10002 and from steps 2
                // and 4 of 10999, giving three rounds.
                case 10099: {

                    //
                    // Initialize array of actor IDs.
                    //

                    final int[] ids = {10101, 10102, 10103, 10104, 10105};

                    //
                    // Create an active copy of each actor that runs the
                    // counting trigger.
                    //

                    for(int codeIndex = 0; codeIndex < ids.length; codeIndex++){

                        Actor actor = TriggerScript.getActor(ids[codeIndex]);
                        // The copy is made from the original, so the original stays where it is
                        // and its scriptId is unchanged.
                        Actor copy = TriggerScript.world.copy(actor);

                        copy.setActive(true);
                        // Every copy runs 10199, and they share its counter.
                        copy.scriptId = 10199;

                        // The camera steps target the originals, not the copies, and clearStep
                        // closes the step after all five.
                        TriggerScript.addCamera(actor, false);

                    }

                    //
                    // Clear the step.
                    //

                    TriggerScript.clearStep();
                    return;

                }

                // Touches from any copies add to one count, so five touches complete a round even
                // if one copy is touched more than once.
                case 10199:

                    incrementCounter();

                    if(getCounter() == 5){

                        // The reset comes before 10999 so the next round of copies counts from 0.
                        resetCounter();
                        runTrigger(10999);
                        showMessage(Display.getString(95), 10000);
                        return;

                    }

                    break;

                // Tints tile 10011 on each run: the second color on odd counts, the first on even.
                // From the second run on, 10311 is hidden.
                case 10301:

                    incrementCounter();

                    if(getCounter() % 2 == 0){

                        getTile(10011).color = 0xff80ffff;

                    } else{

                        getTile(10011).color = 0x808080;

                    }

                    // Run 1 only tints. Every later run also hides 10311 again.
                    if(getCounter() > 1){

                        getActor(10311).setActive(false);
                        return;

                    }

                    break;

                // Same as 10301 for tile 10012 and actor 10312.
                case 10302:

                    incrementCounter();

                    if(getCounter() % 2 == 0){

                        getTile(10012).color = 0xff80ffff;

                    } else{

                        getTile(10012).color = 0x808080;

                    }

                    if(getCounter() > 1){

                        getActor(10312).setActive(false);
                        return;

                    }

                    break;

                // Same as 10301 for tile 10013 and actor 10313.
                case 10303:

                    incrementCounter();

                    if(getCounter() % 2 == 0){

                        getTile(10013).color = 0xff80ffff;

                    } else{

                        getTile(10013).color = 0x808080;

                    }

                    if(getCounter() > 1){

                        getActor(10313).setActive(false);
                        return;

                    }

                    break;

                // First run only: two lines, then the closing -995 sequence on marker 1111.
                case 10500:

                    incrementCounter();

                    if(getCounter() == 1){

                        Cutscene.say(Display.getString(168), 0);
                        Cutscene.say(Display.getString(169), Cutscene.defaultStyle);
                        armTimerAlt(1111);
                        return;

                    }

                    break;

                // Six-step progression. Odd steps show a switch and its partner and queue three
                // camera steps on it; even steps tint its tile, hide it and start a new copy
                // round. The path: 10199 gives step 1, 10011 step 2, 10199 step 3, 10012 step 4,
                // 10199 step 5, 10013 step 6.
                case 10999:

                    incrementCounter();

                    if(getCounter() == 1){

                        getActor(10301).setActive(true);
                        getActor(10311).setActive(true);
                        addCamera(getActor(10301), false);
                        // The same actor gets three camera steps in a row.
                        addCamera(getActor(10301), false);
                        addCamera(getActor(10301), false);
                        clearStep();
                        return;

                    }

                    if(getCounter() == 2){

                        getTile(10011).color = 0xff802020;
                        getActor(10301).setActive(false);
                        getActor(10201).setActive(false);
                        getActor(10667).setActive(true);
                        // Nested here, 10099 leaves triggerId at 10099, and this case does nothing
                        // more after it.
                        runTrigger(10099);
                        return;

                    }

                    if(getCounter() == 3){

                        getActor(10302).setActive(true);
                        getActor(10312).setActive(true);
                        addCamera(getActor(10302), false);
                        addCamera(getActor(10302), false);
                        addCamera(getActor(10302), false);
                        clearStep();
                        return;

                    }

                    if(getCounter() == 4){

                        getTile(10012).color = 0xff802020;
                        getActor(10302).setActive(false);
                        getActor(10202).setActive(false);
                        getActor(10204).setActive(true);
                        getActor(10668).setActive(true);
                        getActor(10669).setActive(true);
                        runTrigger(10099);
                        return;

                    }

                    if(getCounter() == 5){

                        getActor(10303).setActive(true);
                        getActor(10313).setActive(true);
                        addCamera(getActor(10303), false);
                        addCamera(getActor(10303), false);
                        addCamera(getActor(10303), false);
                        clearStep();
                        return;

                    }

                    // Step 6 ends the chain by showing 10500 instead of running another copy
                    // round.
                    if(getCounter() == 6){

                        getTile(10013).color = 0xff808080;
                        getActor(10303).setActive(false);
                        getActor(10203).setActive(false);
                        getActor(10500).setActive(true);
                        return;

                    }

                    break;

                // Intro with two delays in a row and armTimer(6666), queueing actors tagged 11040.
                case 11001:

                    addCamera(getActor(11041), true);
                    delay(2200);
                    delay(600);
                    Cutscene.say(Display.getString(170), 0);
                    Cutscene.say(Display.getString(171), Cutscene.defaultStyle);
                    armTimer(6666);
                    showMessage(Display.getString(77), 20000);
                    queueActors(new int[] {11040});
                    return;

                // Door case for the 11001 stage.
                case 11040:

                    finishStory();
                    Cutscene.say(Display.getString(174), 0);
                    Cutscene.say(Display.getString(175), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro that queues nothing; the stage goes on through cloning in 12005.
                case 12001:

                    delay(600);
                    Cutscene.say(Display.getString(176), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(177), 0);
                    clearStep();
                    showMessage(Display.getString(84), 20000);
                    return;

                // Clones the touched actor on every run; each clone runs 12010 instead of the
                // source's linked script.
                case 12005: {

                    //
                    // Clone the calling actor and have the clone run the
                    // counting trigger.
                    //

                    Actor actor = TriggerScript.cloneActor(TriggerScript.currentTrigger);

                    actor.scriptId = 12010;
                    return;

                }

                // Counted by the clones; its counter is keyed 12010 and shared by them all.
                case 12010:

                    incrementCounter();

                    // Equality, unlike the >= used elsewhere: with goalCount 4 only the fourth
                    // count opens the door. A goalCount of 0 never matches, since the first count
                    // is 1.
                    if(getCounter() == goalCount){

                        Actor door = getActor(12040);
                        getTile(12050).active = true;
                        door.setActive(true);
                        queueActors(new int[] {12040});
                        delay(600);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(178), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the clone stage.
                case 12040:

                    finishStory();
                    Cutscene.say(Display.getString(179), 0);
                    Cutscene.say(Display.getString(180), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro whose camera starts on the player; queues actors tagged 13003.
                case 13001:

                    addCamera(player, true);
                    delay(600);
                    Cutscene.say(Display.getString(181), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(182), 0);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {13003});
                    return;

                // Counting case; at goal it opens tile 4010 and door 13020 after a camera step on
                // 13010.
                case 13003:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        Actor door = getActor(13020);
                        door.setActive(true);
                        queueActors(new int[] {13020});
                        delay(600);
                        addCamera(getActor(13010), false);
                        Cutscene.say(Display.getString(149), Cutscene.defaultStyle);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Orbs once per id, each with its own counter.
                case 13005:
                case 13006:

                    incrementCounter();

                    if(getCounter() == 1){

                        spawnOrbs(3);
                        return;

                    }

                    break;

                // Door case for the 13003 stage.
                case 13020:

                    finishStory();
                    Cutscene.say(Display.getString(183), 0);
                    Cutscene.say(Display.getString(184), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro queueing actors tagged 14003.
                case 14001:

                    addCamera(getActor(14003), true);
                    delay(600);
                    Cutscene.say(Display.getString(185), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(186), 0);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {14003});
                    return;

                // Counting case; at goal, camera steps on 14050 and the door, with one line.
                case 14003:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        Actor door = getActor(14060);
                        door.setActive(true);
                        queueActors(new int[] {14060});
                        delay(600);
                        addCamera(getActor(14050), false);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 14003 stage.
                case 14060:

                    finishStory();
                    Cutscene.say(Display.getString(187), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(188), 0);
                    scheduleNext();
                    return;

                // Intro whose first line comes before any camera step, then a camera step on
                // 15110.
                case 15001:

                    Cutscene.say(Display.getString(189), 0);
                    addCamera(getActor(15110), false);
                    delay(600);
                    Cutscene.say(Display.getString(190), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(85), 5000);
                    return;

                // A counter of 0 lets only the first run through, and incrementCounter keeps it
                // above 0 from then on.
                case 15002:

                    if(getCounter() == 0){

                        incrementCounter();
                        // Showing 15100 starts the runner sequence below.
                        getActor(15100).setActive(true);
                        addCamera(getActor(15101), false);
                        Cutscene.say(Display.getString(191), Cutscene.alternateStyle);
                        clearStep();
                        showMessage(Display.getString(86), 15000);
                        return;

                    }

                    break;

                // Step machine for the runner, advanced once per run. Step 1 resets the actors and
                // step 20 launches left or right. Steps 21 to 24 move it toward end, step 25 sets
                // up the three arrivals, step 45 clears them, and steps 46 to 49 move it back and
                // restart at 49. Step 100 is an abort path that moves 15113 back and restarts at
                // 109. Steps not listed do nothing.
                case 15100: {

                    TriggerScript.incrementCounter();

                    //
                    // Pull needed actors.
                    //

                    Actor start = TriggerScript.getActor(15101);
                    Actor end = TriggerScript.getActor(15102);
                    Actor waiting = TriggerScript.getActor(15110);
                    Actor left = TriggerScript.getActor(15111);
                    Actor right = TriggerScript.getActor(15112);

                    // This runs after the increment, so setCounter(100) makes this run step 100,
                    // the abort branch, whatever step it was on.
                    if(TriggerScript.getActor(15113).active && (left.active || right.active))
                        TriggerScript.setCounter(100);

                    int step = TriggerScript.getCounter();

                    // Step 1 shows the waiting actor at start and hides the runners and 15113, so
                    // each cycle begins from the same layout.
                    if(step == 1){

                        waiting.setActive(true);
                        waiting.setPosition(start.x, start.y);

                        left.setActive(false);
                        right.setActive(false);

                        TriggerScript.getActor(15113).setActive(false);
                        return;

                    }

                    if(step == 20){

                        waiting.setActive(false);

                        // The runner depends on which side of tile 15002 the player stands: left
                        // when the player's x is smaller, right otherwise, including equal.
                        if(TriggerScript.player.x < TriggerScript.getTile(15002).x){

                            left.setActive(true);
                            left.setPosition(start.x, start.y);

                        } else{

                            right.setActive(true);
                            right.setPosition(start.x, start.y);

                        }

                        // A fresh copy of 15300 each cycle, tagged 15399 so step 25 can find and
                        // remove it.
                        Actor effect = TriggerScript.world.copy(
                                           TriggerScript.getActor(15300));

                        effect.tag = 15399;
                        effect.setActive(true);
                        effect.highlighted = true;
                        return;

                    }

                    // gotoY moves a fifth of the way per step with integer division. With start.y
                    // 0 and end.y 100, steps 21 to 24 give 20, 40, 60 and 80.
                    if(step > 20 && step < 25){

                        //
                        // Move the runner from start toward end.
                        //

                        int gotoY = start.y + (end.y - start.y) * (step - 20) / 5;

                        // Only one runner is active after step 20, so its active flag picks the
                        // one to move.
                        if(left.active){

                            left.setPosition(left.x, gotoY);
                            return;

                        }

                        right.setPosition(right.x, gotoY);
                        return;

                    }

                    // Step 25 snaps the runner to end, gives the three arrivals state 1 after a
                    // left run and 2 after a right run, and places them at end.
                    if(step == 25){

                        int spawnX = end.x;
                        int spawnY = end.y;

                        Actor first = TriggerScript.getActor(15201);
                        Actor second = TriggerScript.getActor(15202);
                        Actor third = TriggerScript.getActor(15203);

                        if(left.active){

                            left.setPosition(spawnX, spawnY);

                            first.setState(1);
                            second.setState(1);
                            third.setState(1);

                        } else{

                            right.setPosition(spawnX, spawnY);

                            first.setState(2);
                            second.setState(2);
                            third.setState(2);

                        }

                        first.setPosition(spawnX, spawnY);
                        second.setPosition(spawnX, spawnY);
                        third.setPosition(spawnX, spawnY);

                        end.setActive(true);
                        // A missing effect is skipped rather than dereferenced.
                        Actor oldEffect = TriggerScript.getActor(15399);

                        if(oldEffect != null)
                            oldEffect.remove();

                        // 15101 is the push actor that case 15300 shows; here it is hidden again.
                        TriggerScript.getActor(15101).setActive(false);
                        return;

                    }

                    // The arrivals appear over two steps: 15202 first, then 15201 and 15203.
                    if(step == 26){

                        TriggerScript.getActor(15202).setActive(true);
                        return;

                    }

                    if(step == 27){

                        TriggerScript.getActor(15201).setActive(true);
                        TriggerScript.getActor(15203).setActive(true);
                        return;

                    }

                    // Step 45 hides all three arrivals and the end marker before the return trip.
                    if(step == 45){

                        TriggerScript.getActor(15201).setActive(false);
                        TriggerScript.getActor(15202).setActive(false);
                        TriggerScript.getActor(15203).setActive(false);

                        end.setActive(false);
                        return;

                    }

                    // The same fifth-per-step movement in reverse: with end.y 100 and start.y 0,
                    // steps 46 to 49 give 80, 60, 40 and 20.
                    if(step > 45 && step < 50){

                        //
                        // Move the runner from end back toward start.
                        //

                        int gotoY = end.y + (start.y - end.y) * (step - 45) / 5;

                        if(left.active){

                            left.setPosition(left.x, gotoY);

                        } else{

                            right.setPosition(right.x, gotoY);

                        }

                        // Resetting at 49 makes the next run step 1, which puts the waiting actor
                        // back at start.
                        if(step == 49){

                            TriggerScript.setCounter(0);
                            return;

                        }

                        break;

                    }

                    // Step 100 hides both runners, the arrivals and end. Steps 101 to 105 do
                    // nothing.
                    if(step == 100){

                        left.setActive(false);
                        right.setActive(false);

                        TriggerScript.getActor(15201).setActive(false);
                        TriggerScript.getActor(15202).setActive(false);
                        TriggerScript.getActor(15203).setActive(false);

                        end.setActive(false);
                        return;

                    }

                    // Moves 15113 from end toward start at end's x. With end.y 100 and start.y 0,
                    // steps 106 to 109 give 80, 60, 40 and 20, and 109 restarts at step 1.
                    if(step > 105 && step < 110){

                        int gotoY = end.y + (start.y - end.y) * (step - 105) / 5;

                        TriggerScript.getActor(15113).setPosition(end.x, gotoY);

                        if(step == 109){

                            TriggerScript.setCounter(0);
                            return;

                        }

                    }

                    break;

                }

                // Pushes the player away from 15101 along the angle of the vector from 15101 to
                // the player, with strength 1500.
                case 15101: {

                    //
                    // Push the player away from this actor.
                    //

                    Actor source = getActor(15101);
                    int direction = Trig.angle(player.x - source.x, player.y - source.y);
                    player.push(direction, 1500);
                    return;

                }

                // Counts only runs where the player is not moving and is in state 53 or 54; other
                // runs leave the counter alone.
                case 15102:

                    if(!TriggerScript.player.isMoving() &&
                            (TriggerScript.player.state == 53 || TriggerScript.player.state == 54))
                    {

                        Actor runner = TriggerScript.getActor(15113);
                        Actor target = TriggerScript.getActor(15102);

                        // 15113 appears where 15102 was, and 15102 is hidden, so the next pass of
                        // 15100 sees 15113 active.
                        runner.setActive(true);
                        runner.setPosition(target.x, target.y);

                        runner.refresh();

                        target.setActive(false);

                        TriggerScript.getActor(15111).setActive(false);
                        TriggerScript.getActor(15112).setActive(false);
                        TriggerScript.getActor(15201).setActive(false);
                        TriggerScript.getActor(15202).setActive(false);
                        TriggerScript.getActor(15203).setActive(false);

                        TriggerScript.pullNearbyActors(200);
                        // Incremented after the pull request, inside the condition, so only
                        // qualifying runs move toward 3.
                        TriggerScript.incrementCounter();

                        // The third qualifying run stops the runner sequence, sets the player's
                        // cooldown and shows 15500 for the closing lines.
                        if(TriggerScript.getCounter() == 3){

                            TriggerScript.getActor(15100).setActive(false);

                            TriggerScript.player.cooldown = 3000;

                            TriggerScript.getActor(15500).setActive(true);
                            return;

                        }

                    }

                    break;

                // Shows the push actor that step 25 of case 15100 hides.
                case 15300:

                    getActor(15101).setActive(true);
                    return;

                // Turns itself off, then plays closing lines and starts the -995 sequence on
                // marker 1111.
                case 15500:

                    TriggerScript.currentTrigger.setActive(false);

                    TriggerScript.addCamera(TriggerScript.player, false);

                    TriggerScript.delay(600);

                    Cutscene.say(Display.getString(192), 0);
                    Cutscene.say(Display.getString(193), Cutscene.defaultStyle);

                    TriggerScript.armTimerAlt(1111);
                    return;

                // Intro with armTimer(6666), queueing actors tagged 16003.
                case 16001:

                    addCamera(getActor(16002), true);
                    delay(2200);
                    Cutscene.say(Display.getString(194), Cutscene.defaultStyle);
                    addCamera(getActor(16009), false);
                    delay(400);
                    Cutscene.say(Display.getString(195), 0);
                    armTimer(6666);
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {16003});
                    return;

                // Counting case; at goal, bonusTime, tile 4010 and door 16060 after a camera step
                // on 16050.
                case 16003:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        Actor door = getActor(16060);
                        door.setActive(true);
                        queueActors(new int[] {16060});
                        delay(600);
                        addCamera(getActor(16050), false);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 16003 stage.
                case 16060:

                    finishStory();
                    Cutscene.say(Display.getString(196), 0);
                    Cutscene.say(Display.getString(197), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro that queues tiles, not actors: every tile tagged 17003.
                case 17001:

                    addCamera(getActor(17005), true);
                    delay(600);
                    Cutscene.say(Display.getString(198), 0);
                    Cutscene.say(Display.getString(199), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(87), 20000);
                    queueTiles(new int[] {17003});
                    return;

                case 17003:

                    // Case 4 marks the player's tile. It also leaves triggerId at 4, so the
                    // counter incremented and read below is the one keyed 4.
                    runTrigger(4);
                    incrementCounter();

                    //
                    // Untag the player's tile.
                    //

                    player.tile.tag = -1;

                    // The player's tile was retagged -1 above, so later lookups by 17003 skip it.
                    if(getCounter() >= goalCount){

                        Actor door = getActor(17060);
                        getTile(17000).active = true;
                        door.setActive(true);
                        queueActors(new int[] {17060});
                        delay(600);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case for the 17003 stage.
                case 17060:

                    finishStory();
                    Cutscene.say(Display.getString(200), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(201), 0);
                    scheduleNext();
                    return;

                // Intro queueing actors tagged 18003.
                case 18001:

                    addCamera(getActor(18003), true);
                    delay(600);
                    Cutscene.say(Display.getString(202), 0);
                    Cutscene.say(Display.getString(203), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueActors(new int[] {18003});
                    return;

                // Counting case; at goal it queues door 18060 after a camera step on 18030.
                case 18003:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        Actor door = getActor(18060);
                        queueActors(new int[] {18060});
                        delay(600);
                        addCamera(getActor(18030), false);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case with no lines of its own before the hand-off.
                case 18060:

                    finishStory();
                    scheduleNext();
                    return;

                case 19001:

                    // One swap pair, tile 19070 locked, timer 90000; 19098 runs when the swap
                    // completes and 19099 when the timer resets it.
                    setupSequence(new int[] {19030}, new int[] {19031}, new int[] {19070},
                            90000, 19098, 19099);
                    addCamera(getActor(19060), false);
                    delay(700);
                    Cutscene.say(Display.getString(204), Cutscene.defaultStyle);
                    addCamera(getActor(19002), false);
                    delay(700);
                    Cutscene.say(Display.getString(206), 0);
                    clearStep();
                    showMessage(Display.getString(88), 20000);
                    // Points the Pathfinder at the active tile that case -992 will swap.
                    queueTiles(new int[] {19030});
                    return;

                // Door case for the swap stage.
                case 19060:

                    finishStory();
                    Cutscene.say(Display.getString(207), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(208), 0);
                    scheduleNext();
                    return;

                // Swap-done follow-up: camera steps and a line, then the queue moves to tiles
                // tagged 1010.
                case 19098:

                    delay(700);
                    addCamera(getActor(19060), false);
                    delay(700);
                    Cutscene.say(Display.getString(205), Cutscene.defaultStyle);
                    addCamera(player, false);
                    clearStep();
                    showMessage(Display.getString(90), 3000);
                    queueTiles(new int[] {1010});
                    return;

                // Reset follow-up: the queue returns to the swap tile and a short message is
                // shown.
                case 19099:

                    queueTiles(new int[] {19030});
                    showMessage(Display.getString(89), 3000);
                    return;

                case 20001:

                    // Two swap pairs and one lock, timer 10000, no follow-up events. Case 20400
                    // instead calls resetPaths directly.
                    setupSequence(new int[] {20110, 20120}, new int[] {20111, 20121},
                            new int[] {20200}, 10000, -1, -1);
                    Cutscene.say(Display.getString(209), Cutscene.defaultStyle);
                    addCamera(getActor(20401), false);
                    delay(1000);
                    Cutscene.say(Display.getString(210), 0);
                    clearStep();
                    showMessage(Display.getString(91), 20000);
                    return;

                case 20400:

                    // Every run sends a pull request; steps 1 and 2 also restore the paths through
                    // resetPaths.
                    incrementCounter();
                    pullNearbyActors(200);

                    if(getCounter() == 1){

                        getActor(20401).setActive(false);
                        getActor(20501).setActive(true);
                        // Reverts the swap, reopens 20200, turns off the -993 timer and clears the
                        // Ui display.
                        resetPaths();
                        return;

                    }

                    if(getCounter() == 2){

                        getActor(20402).setActive(false);
                        getActor(20404).setActive(true);
                        getActor(20502).setActive(true);
                        resetPaths();
                        return;

                    }

                    if(getCounter() == 3){

                        getActor(20403).setActive(false);
                        // Ui.clear by itself, since this step skips resetPaths.
                        Ui.clear();
                        addCamera(getActor(20403), false);
                        delay(700);
                        Cutscene.say(Display.getString(211), 0);
                        Cutscene.say(Display.getString(212), Cutscene.defaultStyle);
                        armTimerAlt(1111);
                        return;

                    }

                    break;

                // One pair with three locked tiles, timer 75000; 21098 and 21099 are its
                // follow-ups.
                case 21001:

                    setupSequence(new int[] {21030}, new int[] {21031},
                            new int[] {21070, 21080, 21090}, 75000, 21098, 21099);
                    addCamera(getActor(21010), false);
                    delay(600);
                    Cutscene.say(Display.getString(213), Cutscene.defaultStyle);
                    addCamera(player, false);
                    Cutscene.say(Display.getString(214), 0);
                    clearStep();
                    showMessage(Display.getString(80), 20000);
                    queueTiles(new int[] {21030});
                    return;

                // Counting case; at goal it queues door 21060 after a camera step on 21020.
                case 21010:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        EventLog.bonusTime = 1000;
                        getTile(4010).active = true;
                        Actor door = getActor(21060);
                        queueActors(new int[] {21060});
                        delay(600);
                        addCamera(getActor(21020), false);
                        addCamera(door, false);
                        Cutscene.say(Display.getString(159), Cutscene.defaultStyle);
                        clearStep();
                        return;

                    }

                    break;

                // Door case with no lines before the hand-off.
                case 21060:

                    finishStory();
                    scheduleNext();
                    return;

                // Swap-done follow-up: moves the queue to the 21010 counting actors.
                case 21098:

                    showMessage(Display.getString(90), 3000);
                    queueActors(new int[] {21010});
                    return;

                // Reset follow-up: the queue returns to the swap tile.
                case 21099:

                    showMessage(Display.getString(89), 3000);
                    queueTiles(new int[] {21030});
                    return;

                // One pair, one lock, timer 60000; the delay comes before the first camera step.
                case 22001:

                    setupSequence(new int[] {22030}, new int[] {22031}, new int[] {22090},
                            60000, 22098, 22099);
                    delay(600);
                    addCamera(getActor(22060), true);
                    Cutscene.say(Display.getString(215), Cutscene.defaultStyle);
                    addCamera(player, false);
                    Cutscene.say(Display.getString(216), 0);
                    clearStep();
                    showMessage(Display.getString(88), 10000);
                    queueTiles(new int[] {22030});
                    return;

                // Orbs on the first run only.
                case 22005:

                    incrementCounter();

                    if(getCounter() == 1){

                        spawnOrbs(3);
                        return;

                    }

                    break;

                // Door case for the 22001 stage.
                case 22060:

                    finishStory();
                    scheduleNext();
                    return;

                // Swap-done follow-up: the queue goes straight to door 22060.
                case 22098:

                    showMessage(Display.getString(90), 3000);
                    queueActors(new int[] {22060});
                    return;

                // Reset follow-up: the queue returns to the swap tile.
                case 22099:

                    showMessage(Display.getString(89), 3000);
                    queueTiles(new int[] {22030});
                    return;

                // One pair, one lock, timer 90000, with no camera steps in the intro.
                case 23001:

                    setupSequence(new int[] {23030}, new int[] {23031}, new int[] {23070},
                            90000, 23098, 23099);
                    delay(600);
                    Cutscene.say(Display.getString(217), 0);
                    Cutscene.say(Display.getString(218), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(77), 10000);
                    queueTiles(new int[] {23030});
                    return;

                // Orbs on the first run only.
                case 23005:

                    incrementCounter();

                    if(getCounter() == 1){

                        spawnOrbs(3);
                        return;

                    }

                    break;

                // Door case for the 23001 stage.
                case 23060:

                    finishStory();
                    scheduleNext();
                    return;

                // Swap-done follow-up: the queue goes to door 23060.
                case 23098:

                    showMessage(Display.getString(90), 3000);
                    queueActors(new int[] {23060});
                    return;

                // Reset follow-up: the queue returns to the swap tile.
                case 23099:

                    showMessage(Display.getString(89), 3000);
                    queueTiles(new int[] {23030});
                    return;

                // Intro queueing the door actor 24060 directly.
                case 24001:

                    addCamera(getActor(24060), true);
                    delay(600);
                    Cutscene.say(Display.getString(219), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(220), 0);
                    clearStep();
                    showMessage(Display.getString(77), 15000);
                    queueActors(new int[] {24060});
                    return;

                // Door case with one line before the hand-off.
                case 24060:

                    finishStory();
                    Cutscene.say(Display.getString(221), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Intro lines only; the switch stage goes on through cases 25101 to 25109 and
                // 25200.
                case 25001:

                    addCamera(player, true);
                    delay(600);
                    Cutscene.say(Display.getString(222), 0);
                    Cutscene.say(Display.getString(223), Cutscene.defaultStyle);
                    clearStep();
                    return;

                // Cases 25101 to 25109 pair switch 2530x with its partner 2511x. Each toggle is
                // counted by 25999, and nine counted toggles end the stage.
                case 25101:

                    toggleSwitch(25301, 25111);
                    return;

                case 25102:

                    toggleSwitch(25302, 25112);
                    return;

                case 25103:

                    toggleSwitch(25303, 25113);
                    return;

                case 25104:

                    toggleSwitch(25304, 25114);
                    return;

                case 25105:

                    toggleSwitch(25305, 25115);
                    return;

                case 25106:

                    toggleSwitch(25306, 25116);
                    return;

                case 25107:

                    toggleSwitch(25307, 25117);
                    return;

                case 25108:

                    toggleSwitch(25308, 25118);
                    return;

                case 25109:

                    toggleSwitch(25309, 25119);
                    return;

                // Checks the 2511x switches in pairs over six steps, one step per run. A pair that
                // is already on makes this case run itself again at once, moving to the next step;
                // for each off switch in the pair, the matching 2520x choice trigger is shown.
                case 25200:

                    incrementCounter();

                    if(getCounter() == 1){

                        boolean firstOn = getActor(25111).active;
                        boolean secondOn = getActor(25112).active;

                        // Recursing with the same id increments the same counter, so the nested
                        // run handles step 2 right away.
                        if(firstOn && secondOn){

                            runTrigger(25200);
                            return;

                        }

                        // Example: 25111 on and 25112 off shows only 25202.
                        if(!firstOn)
                            getActor(25201).setActive(true);

                        if(!secondOn){

                            getActor(25202).setActive(true);
                            return;

                        }

                        break;

                    }

                    if(getCounter() == 2){

                        boolean firstOn = getActor(25113).active;
                        boolean secondOn = getActor(25114).active;

                        if(firstOn && secondOn){

                            runTrigger(25200);
                            return;

                        }

                        if(!firstOn)
                            getActor(25203).setActive(true);

                        if(!secondOn){

                            getActor(25204).setActive(true);
                            return;

                        }

                        break;

                    }

                    if(getCounter() == 3){

                        boolean firstOn = getActor(25115).active;
                        boolean secondOn = getActor(25116).active;

                        if(firstOn && secondOn){

                            runTrigger(25200);
                            return;

                        }

                        if(!firstOn)
                            getActor(25205).setActive(true);

                        if(!secondOn){

                            getActor(25206).setActive(true);
                            return;

                        }

                        break;

                    }

                    // Steps 4 to 6 check one switch each.
                    if(getCounter() == 4){

                        if(getActor(25117).active){

                            runTrigger(25200);
                            return;

                        }

                        getActor(25207).setActive(true);
                        return;

                    }

                    if(getCounter() == 5){

                        if(getActor(25118).active){

                            runTrigger(25200);
                            return;

                        }

                        getActor(25208).setActive(true);
                        return;

                    }

                    if(getCounter() == 6){

                        // The reset comes before the check, so a recursive call from here starts
                        // again at step 1.
                        setCounter(0);

                        if(getActor(25119).active){

                            runTrigger(25200);
                            return;

                        }

                        getActor(25209).setActive(true);
                        return;

                    }

                    break;

                // Each choice case keys handleChoice's counter by its own id, so the nine choices
                // advance separately.
                case 25201:

                    handleChoice(25101, 25121, 25301, 25401);
                    return;

                case 25202:

                    handleChoice(25102, 25122, 25302, 25402);
                    return;

                case 25203:

                    handleChoice(25103, 25123, 25303, 25403);
                    return;

                case 25204:

                    handleChoice(25104, 25124, 25304, 25404);
                    return;

                case 25205:

                    handleChoice(25105, 25125, 25305, 25405);
                    return;

                case 25206:

                    handleChoice(25106, 25126, 25306, 25406);
                    return;

                case 25207:

                    handleChoice(25107, 25127, 25307, 25407);
                    return;

                case 25208:

                    handleChoice(25108, 25128, 25308, 25408);
                    return;

                case 25209:

                    handleChoice(25109, 25129, 25309, 25409);
                    return;

                // Each tint case keys tintByParity's counter by its own id.
                case 25301:

                    tintByParity(25101);
                    return;

                case 25302:

                    tintByParity(25102);
                    return;

                case 25303:

                    tintByParity(25103);
                    return;

                case 25304:

                    tintByParity(25104);
                    return;

                case 25305:

                    tintByParity(25105);
                    return;

                case 25306:

                    tintByParity(25106);
                    return;

                case 25307:

                    tintByParity(25107);
                    return;

                case 25308:

                    tintByParity(25108);
                    return;

                case 25309:

                    tintByParity(25109);
                    return;

                // Closing lines for the switch stage, followed by the -99 hand-off.
                case 25500:

                    addCamera(player, false);
                    delay(600);
                    Cutscene.say(Display.getString(224), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(225), 0);
                    Cutscene.say(Display.getString(226), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Counts the toggles toggleSwitch reports. At 9, 25200 is hidden and 25500 shown,
                // and later counts do nothing.
                case 25999:

                    incrementCounter();

                    if(getCounter() == 9){

                        getActor(25200).setActive(false);
                        getActor(25500).setActive(true);
                        return;

                    }

                    break;

                // Speed level 3 and EventLog locked until case 90003 unlocks it; the queue gets
                // actors tagged 90003.
                case 90001:

                    setSpeedLevel(3);
                    EventLog.locked = true;
                    addCamera(getActor(90003), false);
                    delay(600);
                    Cutscene.say(Display.getString(96), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(97), 0);
                    clearStep();
                    showMessage(Display.getString(71), 20000);
                    queueActors(new int[] {90003});
                    return;

                // Shows 90010 and records 1 for this id directly, without touching counters.
                case 90002:

                    getActor(90010).setActive(true);
                    setPlayerMode();
                    EventLog.record(1, TriggerScript.triggerId);
                    return;

                // Long cutscene. Afterwards 90002 is shown, EventLog is unlocked, the queue moves
                // to 90002 and retrigger is cleared on this trigger.
                case 90003:

                    setPlayerMode();
                    addCamera(player, false);
                    addCamera(getActor(90003), false);
                    delay(700);
                    Cutscene.say(Display.getString(98), Cutscene.defaultStyle);
                    addCamera(player, false);
                    Cutscene.say(Display.getString(99), 0);
                    Cutscene.say(Display.getString(100), 0);
                    addCamera(getActor(90002), false);
                    Cutscene.say(Display.getString(101), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(102), 0);
                    clearStep();
                    showMessage(Display.getString(72), 20000);
                    getActor(90002).setActive(true);
                    EventLog.locked = false;
                    queueActors(new int[] {90002});
                    currentTrigger.retrigger = false;
                    return;

                // Turns itself off first, so the closing lines and hand-off run once.
                case 90010:

                    currentTrigger.setActive(false);
                    setPlayerMode();
                    addCamera(player, false);
                    delay(600);
                    Cutscene.say(Display.getString(103), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(104), 0);
                    scheduleNext();
                    return;

                // Speed level 4; the message timeout is -1, as passed.
                case 91001:

                    setSpeedLevel(4);
                    addCamera(getActor(91002), false);
                    delay(600);
                    Cutscene.say(Display.getString(105), 0);
                    Cutscene.say(Display.getString(106), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(73), -1);
                    queueActors(new int[] {91002});
                    return;

                // Same pattern as 90002: shows 91010 and records 1.
                case 91002:

                    getActor(91010).setActive(true);
                    setPlayerMode();
                    EventLog.record(1, TriggerScript.triggerId);
                    return;

                // Closing case for the 91001 stage.
                case 91010:

                    currentTrigger.setActive(false);
                    setPlayerMode();
                    addCamera(player, false);
                    delay(600);
                    Cutscene.say(Display.getString(107), 0);
                    scheduleNext();
                    return;

                // Intro queueing actors tagged 92002.
                case 92001:

                    addCamera(getActor(92003), false);
                    delay(600);
                    Cutscene.say(Display.getString(108), 0);
                    Cutscene.say(Display.getString(109), Cutscene.defaultStyle);
                    clearStep();
                    showMessage(Display.getString(74), -1);
                    queueActors(new int[] {92002});
                    return;

                // Counting case; at goal it only shows 92010.
                case 92002:

                    incrementCounter();
                    currentTrigger.tag = -1;

                    if(getCounter() >= goalCount){

                        getActor(92010).setActive(true);
                        return;

                    }

                    break;

                // Closing case for the 92002 stage.
                case 92010:

                    currentTrigger.setActive(false);
                    setPlayerMode();
                    addCamera(player, false);
                    delay(600);
                    Cutscene.say(Display.getString(110), Cutscene.defaultStyle);
                    Cutscene.say(Display.getString(111), 0);
                    scheduleNext();
                    return;

                // Sets the idle check to run 93005, spawns an untagged kind-6 timer running -997,
                // then plays the intro with armTimer(6666) and queues 93003.
                case 93001: {

                    //
                    // Run 93005 once the player becomes idle.
                    //

                    resumeId = 93005;
                    // Clearing the latch here lets the first idle spell after this intro run
                    // 93005.
                    ready = false;

                    Actor idleCheck = world.spawn(6, null);
                    idleCheck.scriptId = -997;
                    idleCheck.timer = 100;

                    addCamera(getActor(93003), true);
                    delay(2200);
                    Cutscene.say(Display.getString(112), 0);
                    Cutscene.say(Display.getString(113), Cutscene.defaultStyle);
                    armTimer(6666);
                    showMessage(Display.getString(75), -1);
                    queueActors(new int[] {93003});
                    return;

                }

                // Door case for the 93001 stage.
                case 93003:

                    finishStory();
                    Cutscene.say(Display.getString(116), 0);
                    Cutscene.say(Display.getString(117), Cutscene.defaultStyle);
                    scheduleNext();
                    return;

                // Reached through case -997 when the player goes idle.
                case 93005:

                    showMessage(Display.getString(94), 10000);
                    return;

                case 93006:

                    // Shows the same message as 93001, with the same -1 timeout.
                    showMessage(Display.getString(75), -1);
                    return;

                default:
                    // Unknown ids, including -1 from onSwapDone or onResetDone, end here without
                    // effect.
                    break;

            }

        } catch( Exception err ){

            // A case that throws stops at that point, and its earlier changes stay in place.
            err.printStackTrace();

        }

    }

}
