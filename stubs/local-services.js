// Starts on loopback what stands in for the outside servers: kinesalite for AWS Kinesis (4567),
// dynalite for DynamoDB, where the KCL keeps its leases (4568), and the mileage API stand-in
// (4569, readings from the CSV named by MILEAGE_READINGS); then creates the input and event
// streams. Everything is in memory and gone when this process ends.
const http = require('http');
const kinesalite = require('kinesalite');
const dynalite = require('dynalite');
const createMileageApi = require('./mileage-api');

const HOST = '127.0.0.1';
const STREAMS = (process.env.STREAMS || 'athena-sensor-data,athena-node-events').split(',');

function createStream(name) {
  const req = http.request({
    host: HOST, port: 4567, method: 'POST',
    headers: {
      'Content-Type': 'application/x-amz-json-1.1',
      'X-Amz-Target': 'Kinesis_20131202.CreateStream',
      'X-Amz-Date': '20200101T000000Z',
      Authorization: 'AWS4-HMAC-SHA256 Credential=local/20200101/us-east-1/kinesis/aws4_request, '
        + 'SignedHeaders=host, Signature=0',
    },
  }, (res) => res.on('data', () => {}).on('end', () => console.log(`stream ${name}: ${res.statusCode}`)));
  req.end(JSON.stringify({ StreamName: name, ShardCount: 1 }));
}

kinesalite({ createStreamMs: 50 }).listen(4567, HOST, () => STREAMS.forEach(createStream));
dynalite({ createTableMs: 50 }).listen(4568, HOST);
createMileageApi(process.env.MILEAGE_READINGS).listen(4569, HOST);
console.log('kinesalite 4567, dynalite 4568, mileage API 4569');
