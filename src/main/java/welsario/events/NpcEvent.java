package welsario.events;

/// Lifecycle of an event that NPCs carry out: paused until resumed, finished once.
public abstract class NpcEvent {
   public enum Status {
      PAUSED,
      RUNNING,
      FINISHED
   }

   private Status status = Status.PAUSED;

   public final Status status() {
      return this.status;
   }

   public void pause() {
      if(this.status == Status.RUNNING) {
         this.status = Status.PAUSED;
      }
   }

   public void resume() {
      if(this.status == Status.PAUSED) {
         this.status = Status.RUNNING;
      }
   }

   public void finish() {
      if(this.status == Status.FINISHED) {
         return;
      }
      this.status = Status.FINISHED;
      this.release();
   }

   /// Runs once when the event finishes.
   protected void release() {}
}
