package com.dortavik.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for the MongoDB server that holds the raw GPS data: mongo-java-server in memory on
 * 127.0.0.1 (port from the first argument, 27017 by default), until the process ends.
 */
public class MongoServerLauncher {

  public static void main(String[] args) throws InterruptedException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
    MongoServer server = new MongoServer(new MemoryBackend());
    server.bind("127.0.0.1", port);
    System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
    Thread.currentThread().join();
  }
}
