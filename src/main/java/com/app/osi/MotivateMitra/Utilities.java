package com.app.osi.MotivateMitra;

public class Utilities {
	  /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public  String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // Minutes and seconds are taken from the remainder after whole hours, so 3725000 ms
           // gives 1 h, 2 min, 5 s.
           int minutes = (int)(milliseconds % (1000*60*60) / (1000*60));
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
       if(hours > 0){
           // Hours are left out entirely when zero, so short tracks read as "2:05" rather than
           // "0:02:05".
           finalTimerString = hours + ":";
       }

       // Prepending 0 to seconds if it is one digit
       if(seconds < 10){
           secondsString = "0" + seconds;
       }else{
           secondsString = "" + seconds;}

       // Minutes are never zero-padded, unlike seconds: 3725000 ms gives "1:2:05".
       finalTimerString = finalTimerString + minutes + ":" + secondsString;

       // return timer string
       return finalTimerString;
   }

	
	  /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public  int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        // Both durations are cut to whole seconds first, so 1999 ms of 4000 ms counts as 1 of 4
        // and gives 25.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
           // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;
        // return percentage
        return percentage.intValue();
    }
     
    /**
     * Function to change progress to timer
     * @param progress
     * @param totalDuration
     * returns current duration in milliseconds
     * */
    public  int progressToTimer(int progress, int totalDuration) {
        // Progress is applied to whole seconds, so the result is always a multiple of 1000: 50% of
        // 5500 ms gives 2000.
        totalDuration = totalDuration/1000;
        int currentDuration = 0;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
       // return current duration in milliseconds
        return currentDuration * 1000;
    } 
}
